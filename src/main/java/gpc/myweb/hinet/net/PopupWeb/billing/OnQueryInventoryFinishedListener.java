/*
 * Callback that receives an inventory query's result and the Inventory found.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

public interface OnQueryInventoryFinishedListener {
	void onQueryInventoryFinished(IabResult result, Inventory inv);
}
