/*
 * Cancels the pending HTTP authentication request when the dialog's Cancel button is pressed, so
 * the web view stops waiting for credentials.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class AuthCancelListener implements DialogInterface.OnClickListener {

	private final HttpAuthHandler handler;
	final WebClient outer;
	
	AuthCancelListener(WebClient client, HttpAuthHandler handler) {
		outer = client;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
