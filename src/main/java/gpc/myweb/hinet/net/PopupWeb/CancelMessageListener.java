/*
 * Cancel handler for a dialog: the WebView's cancel message is sent first, then the dialog is
 * dismissed.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

final class CancelMessageListener implements DialogInterface.OnCancelListener {

  final WebView view;

  CancelMessageListener(WebView v) {
    view = v;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    view.sendCancelMessage();
    dialog.dismiss();
  }
}
