/*
 * Tab buttons carry their index as a tag. Tapping the current tab stops a running load or reloads
 * it. Tapping another tab selects it, redraws the tab strip and loads that tab's saved URL with
 * keep set.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;

final class TabButtonClickListener implements View.OnClickListener {

	final PopupWebService service;

	TabButtonClickListener(PopupWebService popupWebService) {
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
