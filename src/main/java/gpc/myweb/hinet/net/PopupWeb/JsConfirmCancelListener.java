package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel makes the page's confirm() call return false and resume the script.
 */
final class JsConfirmCancelListener implements DialogInterface.OnClickListener {

	private final JsResult result;
	final ChromeClient outer;
	
	JsConfirmCancelListener(ChromeClient client, JsResult result) {
		outer = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
