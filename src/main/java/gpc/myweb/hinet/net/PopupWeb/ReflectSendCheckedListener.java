/*
 * OK handler for a multi-choice list dialog. It reads the checked positions from the dialog's list
 * and delivers them by reflection to the platform WebView's internal mWebViewCore through its
 * four-argument sendMessage, then dismisses the dialog.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class ReflectSendCheckedListener implements DialogInterface.OnClickListener {

  final WebView view;

  ReflectSendCheckedListener(WebView v) {
    view = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      Object obj;
      AlertDialog dlg;
      Field field;
      Method method;
      dlg = (AlertDialog) dialog;
      SparseBooleanArray checked = dlg.getListView().getCheckedItemPositions();
      // Hand the checked positions to the platform's hidden WebViewCore
      field = android.webkit.WebView.class.getDeclaredField("mWebViewCore");
      field.setAccessible(true);
      obj = field.get(view.me);
      method = obj.getClass().getDeclaredMethod("sendMessage",
          new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Object.class });
      method.setAccessible(true);
      // The arguments are the LISTBOX_CHOICES message code, the item count taken from
      // checkedItems, 0, and the checked positions. Any failure is printed, and the dialog stays
      // open.
      method.invoke(obj, WebView.LISTBOX_CHOICES, view.checkedItems.length, 0, checked);
      dialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
