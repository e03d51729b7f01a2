/*
 * Loads the typed URL when Enter goes down in the URL field. It returns false, leaving the key
 * event to the default handling.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.KeyEvent;
import android.view.View;

final class UrlEnterKeyListener implements View.OnKeyListener {

	final PopupWebService service;

	UrlEnterKeyListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v == service.urlInput
				&& keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			service.loadInputUrl();
		}
		return false;
	}
}
