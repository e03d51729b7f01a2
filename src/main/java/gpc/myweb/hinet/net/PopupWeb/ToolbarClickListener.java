/*
 * Dispatches toolbar clicks by comparing the clicked view with the service's button fields and
 * running the matching action, from sharing and bookmarks to tabs, window limits and expand or
 * collapse. Several actions check the service's unlocked flag and show the locked notice instead.
 * The history and bookmark buttons act as toggles, hiding the list when it already shows that
 * data. Any view not matched by the earlier branches, including the navigation and window buttons,
 * ends with onToolbarAction.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.graphics.Bitmap;
import android.view.View;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

final class ToolbarClickListener implements View.OnClickListener {

	final PopupWebService service;

	ToolbarClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void onClick(final View v) {
		if (v == service.shareButton) {
			service.menuPanel.setVisibility(View.GONE);
			// The web view's URL is preferred; the typed input is the fallback when the page has
			// no URL.
			String url = service.webView.getUrl();
			if (url != null && url.length() > 0) {
				service.shared(url);
			} else {
				url = service.urlInput.getText()
						.toString();
				if (url != null && url.length() > 0) {
					service.shared(url);
				}
			}
		} else if (v == service.bookmarksBgButton) {
			if (!service.unlocked)
				service.showLockedNotice();
			else
				service.bookmarksBg();
		} else if (v == service.historyButton) {
			if (service.listPanel.getVisibility() == View.VISIBLE
					&& service.suggestResult.items == service.history) {
				service.hideSuggestions();
				return;
			}
			service.showHistory();
		} else if (v == service.newWindowButton) {
			service.hideSuggestions();
			int count = 0;
			// Slots 1 to 10 count as open windows, and slot 0 is skipped. A new popup starts when
			// fewer than 2 are open or when unlocked.
			for (int i = 1; i <= 10; i++) {
				if (PopupWebService.windowSlots[i])
					count++;
			}
			if (count < 2 || service.unlocked) {
				PopupHelper.startPopupService(service.instance, null);
			} else {
				service.showLockedNotice();
			}
		} else if (v == service.goButton) {
			service.hideSuggestions();
			service.urlInput.setText(service.savedUrl);
			service.loadInputUrl();
		} else if (v == service.closeOtherTabsButton) {
			service.hideSuggestions();
			if (service.tabs.size() > 1) {
				// Removing from the end keeps the lower indices valid. The current tab is left
				// alone at index 0, which is why currentTab is reset to 0. For example, tabs 0 to
				// 3 with current 2 leave only the old tab 2.
				for (int i = service.tabs.size() - 1; i >= 0; i--) {
					if (i != service.currentTab) {
						Bitmap bmp = service.tabs.get(i).thumbnail;
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
						service.tabs.remove(i);
					}
				}
				System.gc();
				service.currentTab = 0;
				service.refreshTabs();
				service.webView
						.loadUrl(service.tabs.get(service.currentTab).url);
			}
		} else if (v == service.moreButton) {
			service.showMoreOptions();
		} else if (v == service.menuButton) {
			if (service.menuPanel.getVisibility() == View.VISIBLE)
				service.menuPanel.setVisibility(View.GONE);
			else
				service.menuPanel.setVisibility(View.VISIBLE);
		} else if (v == service.editButton) {
			service.urlInput.setText(service.savedUrl);
			service.editInputUrl();
		} else if (v == service.bookmarkButton) {
			if (service.listPanel.getVisibility() == View.VISIBLE
					&& service.suggestResult.items == service.bookmarkItems) {
				service.hideSuggestions();
				return;
			}
			service.showBookmarks();
		} else {
			if (v == service.enterButton) {
				service.loadInputUrl();
			} else if (v == service.backButton) {
				service.webView.goBack();
			} else if (v == service.forwardButton) {
				service.webView.goForward();
			} else if (v == service.reloadButton) {
				service.webView.reload();
			} else if (v == service.minimizeButton) {
				service.minimize();
			} else if (v == service.closeButton) {
				service.instance.stopSelf();
			} else if (v == service.expandButton) {
				boolean busy = false;
				for (boolean t : PopupWebService.busyFlags) {
					if (t) {
						busy = true;
						break;
					}
				}
				// While any busy flag is set, the window may still collapse but may not expand.
				if (busy && !service.expanded)
					return;
				service.expanded = !service.expanded;
				if (service.expanded)
					service.expand();
				else {
					service.collapse();
					service.relayout();
				}
			}
			service.onToolbarAction();
		}
	}
}
