/*
 * Item handler for a single-choice list dialog: sends the picked index by reflection to the
 * platform WebView's internal mWebViewCore as a SINGLE_LISTBOX_CHOICE message, then dismisses the
 * dialog.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class ReflectSendClickListener implements DialogInterface.OnClickListener {

  final WebView view;

  ReflectSendClickListener(WebView v) {
    view = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      Object obj;
      Field field;
      Method method;
      // Hand the chosen index to the platform's hidden WebViewCore
      field = android.webkit.WebView.class.getDeclaredField("mWebViewCore");
      field.setAccessible(true);
      obj = field.get(view.me);
      method = obj.getClass().getDeclaredMethod("sendMessage",
          new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE });
      method.setAccessible(true);
      // which is the clicked item's position. If the field or method is missing, the exception is
      // printed and the dialog is left open.
      method.invoke(obj, WebView.SINGLE_LISTBOX_CHOICE, which, 0);
      dialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
