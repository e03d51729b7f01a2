/*
 * Callback that receives the IabResult of billing setup.
 */
package gpc.myweb.hinet.net.PopupWeb.billing;

public interface OnIabSetupFinishedListener {
	void onSetupFinished(IabResult result);
}
