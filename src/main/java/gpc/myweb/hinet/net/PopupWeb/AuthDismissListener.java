/*
 * Cancels the pending HTTP authentication request when the credentials dialog is dismissed without
 * a button, such as by the back key.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class AuthDismissListener implements DialogInterface.OnCancelListener {
	private final HttpAuthHandler handler;
	final WebClient outer;
	
	AuthDismissListener(WebClient client, HttpAuthHandler handler) {
		outer = client;
		this.handler = handler;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		handler.cancel();
	}
}
