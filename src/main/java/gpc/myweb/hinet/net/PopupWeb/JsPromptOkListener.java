/*
 * Returns the text in the prompt dialog's input field to the page's prompt() call when OK is
 * pressed.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptOkListener implements DialogInterface.OnClickListener {

	private final JsPromptResult result;
	private final EditText input;
	final ChromeClient outer;
	
	JsPromptOkListener(ChromeClient client, JsPromptResult result, EditText input) {
		outer = client;
		this.result = result;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The field is read when OK is clicked, so the page gets the user's final edit, or the
		// default value if it was never changed.
		result.confirm(input.getText().toString());
	}
}
