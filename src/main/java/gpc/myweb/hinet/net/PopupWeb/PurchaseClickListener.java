/*
 * Purchase button handler: on first use it fills the activity's inAppPurchases list with a single
 * entry, then starts the "popup_web_1" purchase through the activity's billing helper, or shows a
 * failure toast when there is no helper.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

final class PurchaseClickListener implements DialogInterface.OnClickListener {

  final PopupWebActivity activity;

  PurchaseClickListener(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (activity.inAppPurchases == null) {
      activity.inAppPurchases = new ArrayList<String>();
      activity.inAppPurchases
          .add("tHUIYdcxl90e8*AKLScxsakI*OUIOUIOUIUhjcvx10365&%4");
    }
    if (activity.billing == null) {
      Toast.makeText(activity.activity,
          activity.activity.getString(R.string.buy_inapp_fail),
          Toast.LENGTH_SHORT).show();
      return;
    }
    activity.billing.launchPurchase(activity.activity, "popup_web_1",
        activity.purchaseRequestCode, "");
  }
}
