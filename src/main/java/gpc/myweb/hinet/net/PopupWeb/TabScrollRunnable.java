/*
 * Scrolls the tab strip to currentTab times tabWidth, floored at 0; tab 3 at width 120 scrolls to
 * x 360.
 */
package gpc.myweb.hinet.net.PopupWeb;

final class TabScrollRunnable implements Runnable {

	final PopupWebService service;

	TabScrollRunnable(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void run() {
		int offset = service.currentTab * service.tabWidth;
		if (offset < 0)
			offset = 0;
		service.tabScrollView.scrollTo(offset, 0);
	}
}
