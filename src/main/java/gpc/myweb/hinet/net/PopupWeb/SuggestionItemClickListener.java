/*
 * Loads the tapped suggestion. The list is hidden first. Unless the service is locked and the list
 * shown is the history, the item at the tapped position becomes the current URL and is loaded;
 * locked history shows the locked notice instead.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	final PopupWebService service;

	SuggestionItemClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		service.hideSuggestions();

		if (service.suggestResult != null) {

			if (service.unlocked || service.suggestResult.items != service.history) {

				if (service.suggestResult != null && service.suggestResult.items != null)
					service.currentUrl = service.suggestResult.items
							.get(position).url;
				else
					return;
				service.webView.loadUrl(service.currentUrl);
			} else {
				service.showLockedNotice();
			}
		}
	}
}
