package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel, or dismissing by back, makes the page's confirm() call return false and resume the
 * script.
 */
final class JsConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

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

	@Override
	public final void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
