/*
 * Sends the username and password typed into the dialog's two fields to the pending HTTP
 * authentication request when OK is pressed.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class AuthOkListener implements DialogInterface.OnClickListener {

	private final EditText usernameField;
	private final EditText passwordField;
	private final HttpAuthHandler handler;
	final WebClient outer;
	
	AuthOkListener(WebClient client, EditText usernameField, EditText passwordField, HttpAuthHandler handler) {
		outer = client;
		this.usernameField = usernameField;
		this.passwordField = passwordField;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The fields are read when the button is clicked, not when the listener is built, so the
		// request gets what the user last typed.
		String username = usernameField.getEditableText().toString();
		String password = passwordField.getEditableText().toString();
		handler.proceed(username, password);
	}
}
