/*
 * Records each checkbox toggle of a multi-choice dialog into the WebView's checkedItems array,
 * indexed by list position.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

  final WebView view;

  MultiChoiceListener(WebView v) {
    view = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which,
      boolean isChecked) {
    view.checkedItems[which] = isChecked;
  }
}
