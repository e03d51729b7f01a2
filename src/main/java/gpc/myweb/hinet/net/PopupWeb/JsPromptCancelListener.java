/*
 * Cancels the pending JavaScript prompt() when Cancel is pressed, so the page's call returns null
 * and its script resumes.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {

	private final JsPromptResult result;
	final ChromeClient outer;
	
	JsPromptCancelListener(ChromeClient client, JsPromptResult result) {
		outer = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
