/*
 * Background thread that runs the phone-number check, passing the license result as its kill flag,
 * and then posts message 8 to the activity's handler, which UiHandler handles.
 */
package gpc.myweb.hinet.net.PopupWeb;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

final class InitThread extends Thread {

  final PopupWebActivity activity;

  InitThread(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final void run() {
    try {
      new PhoneNumberFetcher();
      PhoneNumberFetcher.checkNumber(activity.activity,
          PopupHelper.checkLicense(activity.activity));
      activity.handler.sendEmptyMessage(8);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
