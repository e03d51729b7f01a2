/*
 * Entry activity with no screen of its own: it passes the intent's data to
 * PopupHelper.startPopupService, where null means a new empty window, and then closes.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

/**
 * Opens a popup window on an http(s) link it is given, or a new empty one when the quick-launch
 * notification (data "1499") opens it, then finishes.
 */
public class PopupWeb_Browser extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		if (data != null) {
			String url = data.toString();
			// Any other scheme, such as ftp, starts nothing, but the activity still finishes.
			if (url.equals("1499"))
				PopupHelper.startPopupService(this, null);
			else if (url.startsWith("http://") || url.startsWith("https://"))
				PopupHelper.startPopupService(this, url);
		}
		finish();
	}
}
