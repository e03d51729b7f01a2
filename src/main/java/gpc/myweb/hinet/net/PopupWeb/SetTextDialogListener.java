/*
 * A click puts the stored text into the service's URL field and then loads it, so loadInputUrl
 * reads the new text.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

final class SetTextDialogListener implements DialogInterface.OnClickListener {

  final PopupWebService service;
  private final String text;

  SetTextDialogListener(PopupWebService s, String t) {
    service = s;
    text = t;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    service.urlInput.setText(text);
    service.loadInputUrl();
  }
}
