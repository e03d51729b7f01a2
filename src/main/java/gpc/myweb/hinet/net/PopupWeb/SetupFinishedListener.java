/*
 * When in-app billing setup ends, a failure is only logged. On success, if the billing helper
 * still exists, it queries the inventory so that activity.inventoryListener refreshes the purchase
 * state.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.util.Log;

import gpc.myweb.hinet.net.PopupWeb.billing.IabResult;
import gpc.myweb.hinet.net.PopupWeb.billing.OnIabSetupFinishedListener;

final class SetupFinishedListener
    implements
    OnIabSetupFinishedListener {

  final PopupWebActivity activity;

  SetupFinishedListener(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final void onSetupFinished(IabResult result) {
    if (!result.isSuccess()) {
      Log.d("exampledev", "Problem setting up in-app billing: " + result);
      return;
    }
    if (activity.billing == null)
      return;
    activity.billing.queryInventory(activity.inventoryListener);
  }
}
