/*
 * Passes long clicks to the service's handleLongClick and returns true, so the long press counts
 * as consumed and no normal click follows.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;

final class ServiceLongClickListener implements View.OnLongClickListener {

	final PopupWebService service;

	ServiceLongClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final boolean onLongClick(View v) {
		service.handleLongClick(v);
		return true;
	}
}
