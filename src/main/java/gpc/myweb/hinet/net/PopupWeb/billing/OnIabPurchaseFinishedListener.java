/*
 * Callback that receives the IabResult of a finished purchase flow.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

public interface OnIabPurchaseFinishedListener {
	void onPurchaseFinished(IabResult result);
}
