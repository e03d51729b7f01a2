/*
 * Handles long presses on three views. The bookmark button toggles the current URL in the browser
 * bookmarks, the web view opens link options or starts text selection, and the URL input pastes
 * the clipboard. It returns false only for the web view.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Context;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.view.View;

final class ToolbarLongClickListener implements View.OnLongClickListener {

	final PopupWebService service;

	ToolbarLongClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final boolean onLongClick(View v) {

		if (v == service.bookmarkButton) {
			try {
				String url = service.currentUrl;
				// bookmarkUrls is updated alongside the content provider, so that later presses
				// know which action to take; any failure is shown as a message.
				if (service.bookmarkUrls.contains(url)) {
					service.instance.getContentResolver().delete(
							Browser.BOOKMARKS_URI,
							"url = ?", new String[] { service.currentUrl });
					service.bookmarkUrls.remove(url);
					service.showMessage(service.instance
							.getString(R.string.bookmark_remove)
							+ "\n\n"
							+ service.currentUrl);
				} else {
					String title = service.tabs.get(
							service.currentTab).title;
					service.addBookmark(title, service.currentUrl,
							service.tabs.get(service.currentTab).thumbnail);
					service.bookmarkUrls.add(url);
					service.showMessage(service.instance
							.getString(R.string.bookmark_add)
							+ "\n\n"
							+ title);
				}

				// An open list is redrawn so that the bookmark change shows immediately.
				if (service.listPanel.getVisibility() == View.VISIBLE)
					service.showBookmarks();
				service.updateBookmarkState();

			} catch (Exception e) {
				service.showMessage(e.toString());
			}
		} else if (v == service.webView) {
			String url = service.webView.getHitTestResult()
					.getExtra();
			if (url != null) {
				service.showLinkOptions(url);
			} else {
				service.startSelection();
				service.copySelection = true;
			}
			// Returning false leaves the long press unconsumed, so the web view's own long-press
			// handling can still run.
			return false;
		} else if (v == service.urlInput) {
			try {
				if (service.urlInput.hasFocus()) {
					ClipboardManager clip = (ClipboardManager) service
							.getSystemService(Context.CLIPBOARD_SERVICE);
					String text = clip.getText().toString();
					if (text != null && text.length() > 0) {
						// The clipboard is emptied after pasting, so a second long press finds no
						// text and changes nothing.
						clip.setText("");
						service.urlInput.setText(text);
						service.urlInput.selectAll();
						service.showMessage(service.instance
								.getString(R.string.paste_from_clipboard)
								+ "\n" + text);
					}
				}
			} catch (Exception e) {
			}
		}
		return true;
	}
}
