/*
 * Runs UI work for the service when messages are posted to it, choosing by msg.what: show download
 * progress, announce a finished download and open it, refresh the toolbar, collapse and relayout,
 * remove the root view from the window manager, reveal the web view, or focus a view. Unknown
 * codes are ignored, and exceptions are printed so that a bad message does not escape the handler.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ServiceMessageHandler extends Handler {

	final PopupWebService service;

	ServiceMessageHandler(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {

			String url;
			switch (msg.what) {
			case 4:
				url = (String) msg.obj;
				service.downloadProgress.setVisibility(View.GONE);
				service.showMessage(service.instance
						.getString(R.string.download_ok)
						+ "\n" + url);
				// Opening the downloaded URL is best effort; if no activity can start, the launch
				// is skipped.
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.instance.startActivity(it);
				} catch (Exception e) {
				}
				break;
			case 12:
				service.updateToolbar();
				break;
			case 41:

				service.downloadProgress.setVisibility(View.VISIBLE);
				// arg1 carries the current progress and arg2 the maximum; the maximum is set first
				// so the progress is measured against the new range.
				service.downloadProgress.setMax(msg.arg2);
				service.downloadProgress.setProgress(msg.arg1);

				break;
			case 50:
				service.collapse();
				service.relayout();
				break;
			case 54:
				try {
					service.windowManager.removeView(service.rootView);
				} catch (Exception e) {
				}
				break;
			case 88:
				service.webView.setVisibility(View.VISIBLE);
				break;
			case 471:
				View view = (View) msg.obj;
				service.setWindowFocusable(true);
				view.requestFocus();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
