/*
 * Unlike the store's helper, which answers through listeners after its service connects or the
 * store screen returns, every listener here is called before the calling method returns.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper, the boundary to the app store, which can't be had here.
 * It answers unpaid: setup succeeds, the inventory holds no purchase, and a purchase never
 * completes (the store's screen answers "cancelled"). Only a test's own call to addPurchase puts
 * a purchase in its inventory.
 */
public class IabHelper {
	static final int RESULT_USER_CANCELED = 1;
	final OnIabPurchaseFinishedListener purchaseListener;
	final Inventory inventory = new Inventory();
	int pendingRequestCode = -1;

	public IabHelper(OnIabPurchaseFinishedListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventory(OnQueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	/** No store screen exists here: the purchase comes straight back as cancelled. */
	public void launchPurchase(Activity activity, String sku, int requestCode, String payload) {
		pendingRequestCode = requestCode;
		handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
	}

	/** Hands the store's answer for the pending purchase to the purchase listener. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != pendingRequestCode)
			return false;
		pendingRequestCode = -1;
		if (resultCode == Activity.RESULT_OK)
			purchaseListener.onPurchaseFinished(new IabResult(0, "Success"));
		else
			purchaseListener.onPurchaseFinished(new IabResult(RESULT_USER_CANCELED, "User canceled."));
		return true;
	}

	/** For tests only: puts a purchase in the inventory, as the store would after paying. */
	public void addPurchase(Purchase purchase) {
		inventory.addPurchase(purchase);
	}
}
