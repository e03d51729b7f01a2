/*
 * Parses one store purchase record from its JSON text and keeps the raw text next to the parsed
 * fields.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store reports it: its product id and state (0 = purchased). */
public final class Purchase {
	String sku;
	int purchaseState;
	String json;

	public Purchase(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		this.sku = o.optString("productId");
		// Malformed JSON throws JSONException; a missing productId becomes empty, and a missing
		// purchaseState becomes -1, never 0.
		this.purchaseState = o.optInt("purchaseState", -1);
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
