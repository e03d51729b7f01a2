/*
 * Applies the same tab logic to the tab views themselves: a matching tag stops or reloads the
 * current tab. Otherwise the tagged tab becomes current, the tabs are refreshed, and its URL is
 * loaded with keep set.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

	final PopupWebService service;

	TabClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void onClick(View v) {
		if (service.currentTab == (Integer) v.getTag()) {
			if (service.loading) {
				service.webView.stopLoading();
				service.loadingView.setVisibility(View.GONE);
				service.loading = false;
			} else
				service.webView.reload();
		} else {
			service.currentTab = (Integer) v.getTag();
			service.refreshTabs();
			service.webView.loadUrl(service.tabs.get(service.currentTab).url, true);
		}
	}
}
