/*
 * Button handler for a dialog: any click sends the WebView's cancel message and dismisses the
 * dialog, whichever button was pressed.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

final class ClickCancelListener implements DialogInterface.OnClickListener {

  final WebView view;

  ClickCancelListener(WebView v) {
    view = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    view.sendCancelMessage();
    dialog.dismiss();
  }
}
