/*
 * Confirms the pending JavaScript confirm() when OK is pressed, so the page's call returns true
 * and its script resumes.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {

	private final JsResult result;
	final ChromeClient outer;
	
	JsConfirmOkListener(ChromeClient client, JsResult result) {
		outer = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
