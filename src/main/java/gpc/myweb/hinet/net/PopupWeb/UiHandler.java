/*
 * Main-thread handler for the settings activity, fed by message 8 from InitThread. Message 8
 * dismisses any progress dialog, checks the license again and then either posts message 0 or shows
 * the pay dialog. Message 0 switches the preferences between the free and pro layouts.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.os.Handler;
import android.os.Message;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

final class UiHandler extends Handler {

  final PopupWebActivity activity;

  UiHandler(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        // Pro options are locked and purchase is offered only when both the global flag and the
        // license are off; either one unlocks them.
        if (PopupWebActivity.popupWebEnabled == false
            && activity.licensed == false) {
          activity.proOptionsPref.setEnabled(false);
          activity.aboutPref.setTitle(activity.activity
              .getString(R.string.pref1_1));
          activity.purchasePref.setEnabled(true);
        } else {
          activity.aboutPref.setTitle(activity.activity.getString(R.string.pref1_1) + " "
              + activity.activity.getString(R.string.pro));
          activity.purchasePref.setEnabled(false);
          activity.proOptionsPref.setEnabled(true);
        }
        break;
      case 8:
        try {
          if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        activity.licensed = PopupHelper.checkLicense(activity.activity);
        if (activity.licensed == true) {
          activity.handler.sendEmptyMessage(0);
        } else
          PopupHelper.showPayDialog(activity.activity, activity.payClickListener);
        break;
      default:
        break;
    }
  }
}
