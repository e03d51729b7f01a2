/*
 * On click, counts the occupied popup window slots; with two or more in use and no confirmation
 * shown yet it asks for one, otherwise it starts a popup service for the stored URL.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

  final PopupWebService service;
  private final String url;

  ConfirmDialogListener(PopupWebService s, String u) {
    service = s;
    url = u;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int count = 0;
    // Only slots 1 to 10 are counted; index 0 is never checked.
    for (int index = 1; index <= 10; index++) {
      if (PopupWebService.windowSlots[index])
        ++count;
    }
    if (count >= 2 && !service.confirmShown)
      service.showConfirmDialog();
    else
      PopupHelper.startPopupService(service.context, url);
  }
}
