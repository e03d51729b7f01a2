/*
 * Turns an inventory query result into the activity's purchased flag for "popup_web_1". A purchase
 * that exists and passes PopupWebActivity.verifyLicense counts as bought; anything else counts as
 * not bought. A failed query or a missing billing helper changes nothing.
 */
package gpc.myweb.hinet.net.PopupWeb;

import gpc.myweb.hinet.net.PopupWeb.billing.IabResult;
import gpc.myweb.hinet.net.PopupWeb.billing.Inventory;
import gpc.myweb.hinet.net.PopupWeb.billing.OnQueryInventoryFinishedListener;
import gpc.myweb.hinet.net.PopupWeb.billing.Purchase;

final class SetupInventoryListener
    implements
    OnQueryInventoryFinishedListener {

  final PopupWebActivity activity;

  SetupInventoryListener(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final void onQueryInventoryFinished(IabResult result, Inventory inv) {
    if (activity.billing == null)
      return;
    if (result.isFailure())
      return;
    Purchase purchase = inv.getPurchase("popup_web_1");
    boolean found = true;
    inv.hasPurchase("popup_web_1");
    if (purchase != null)
      found = PopupWebActivity.verifyLicense(purchase);
    else
      found = false;
    activity.setPurchased("popup_web_1", found);
  }
}
