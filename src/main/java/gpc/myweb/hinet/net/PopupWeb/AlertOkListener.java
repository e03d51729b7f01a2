package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Resolves a JavaScript alert when OK is pressed, or the dialog is dismissed by back, so the page's
 * script resumes.
 */
final class AlertOkListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final JsResult result;
	final ChromeClient outer;
	
	AlertOkListener(ChromeClient client, JsResult result) {
		outer = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		result.confirm();
	}
}
