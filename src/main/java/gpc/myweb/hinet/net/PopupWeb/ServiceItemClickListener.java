/*
 * Item clicks ignore which row was tapped and only ask the service to load whatever URL is
 * currently in its input.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;
import android.widget.AdapterView;

final class ServiceItemClickListener implements AdapterView.OnItemClickListener {

	final PopupWebService service;

	ServiceItemClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		service.loadInputUrl();
	}
}
