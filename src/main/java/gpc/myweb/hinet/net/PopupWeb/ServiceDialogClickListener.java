/*
 * Any button of the dialog it is attached to restores the service's saved state through
 * restoreState().
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

final class ServiceDialogClickListener implements DialogInterface.OnClickListener {

  final PopupWebService service;

  ServiceDialogClickListener(PopupWebService s) {
    service = s;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    service.restoreState();
  }
}
