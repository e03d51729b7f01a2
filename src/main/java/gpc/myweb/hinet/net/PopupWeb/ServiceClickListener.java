/*
 * Forwards every view click to the service's handleClick, so the choice of action per view is made
 * in the service.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {

	final PopupWebService service;

	ServiceClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void onClick(View v) {
		service.handleClick(v);
	}
}
