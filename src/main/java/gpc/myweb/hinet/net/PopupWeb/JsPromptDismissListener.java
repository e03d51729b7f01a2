/*
 * Cancels the pending JavaScript prompt() when the dialog is dismissed without a button, such as
 * by back, so the script resumes.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptDismissListener implements DialogInterface.OnCancelListener {
	private final JsPromptResult result;
	final ChromeClient outer;
	
	JsPromptDismissListener(ChromeClient client, JsPromptResult result) {
		outer = client;
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
