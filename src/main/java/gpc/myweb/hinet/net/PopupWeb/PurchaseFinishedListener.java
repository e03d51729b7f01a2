/*
 * After a purchase flow ends, queries the inventory again through the activity's inventoryListener
 * so that the purchased state is recomputed; nothing happens if billing is gone or the purchase
 * failed.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.util.Log;

import gpc.myweb.hinet.net.PopupWeb.billing.IabResult;
import gpc.myweb.hinet.net.PopupWeb.billing.OnIabPurchaseFinishedListener;

final class PurchaseFinishedListener
    implements
    OnIabPurchaseFinishedListener {

  final PopupWebActivity activity;

  PurchaseFinishedListener(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final void onPurchaseFinished(IabResult result) {
    if (activity.billing == null)
      return;
    Log.e("exampledev", "purchase finished");
    if (result.isFailure())
      return;
    activity.billing.queryInventory(activity.inventoryListener);
  }
}
