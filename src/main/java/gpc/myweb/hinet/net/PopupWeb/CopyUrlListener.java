/*
 * Dialog button handler that puts a fixed string on the clipboard through the legacy text
 * ClipboardManager, then shows it to the user through the service's message display, appending the
 * copied text after a newline.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyUrlListener implements DialogInterface.OnClickListener {

	final PopupWebService service;
	private final String text;

	CopyUrlListener(PopupWebService popupWebService, String text) {
		service = popupWebService;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		ClipboardManager clipBoard = (ClipboardManager) service
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipBoard.setText(text);
		service.showMessage(service.instance.getString(R.string.copy_url) + "\n"
				+ text);
	}
}
