/*
 * Holds one purchasable item parsed from a JSON string: the constructor keeps the item key and the
 * raw text, then copies five named string fields out of the parsed object.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
	String productId;
	String type;
	String price;
	String title;
	String description;
	String sku;
	String json;

	@Override
	public final String toString() {
		return "SkuDetails:" + json;
	}

	/**
	 * optString gives an empty string for a missing key, so only malformed JSON makes this throw;
	 * toString echoes the raw text.
	 */
	public SkuDetails(String sku, String json) throws JSONException {
		this.sku = sku;
		this.json = json;
		JSONObject o = new JSONObject(json);
		this.productId = o.optString("productId");
		this.type = o.optString("type");
		this.price = o.optString("price");
		this.title = o.optString("title");
		this.description = o.optString("description");
	}
}
