/*
 * Map from SKU to Purchase, filled by addPurchase and read by the two lookups.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

import java.util.HashMap;
import java.util.Map;

/** The purchases that the store holds for this user, by SKU. */
public final class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/**
	 * A later purchase with the same SKU replaces the earlier one.
	 */
	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
