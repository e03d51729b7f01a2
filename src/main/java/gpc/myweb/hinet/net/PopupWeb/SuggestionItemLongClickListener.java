/*
 * Long-pressing a suggestion hides the list and copies the item's URL into the input for editing.
 * When history is shown while locked, it only shows the locked notice. It returns true, consuming
 * the long press.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PopupWebService service;

	SuggestionItemLongClickListener(PopupWebService popupWebService) {
		service = popupWebService;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {

		service.hideSuggestions();

		if (service.suggestResult != null) {

			if (!service.unlocked && service.suggestResult.items == service.history) {
				service.showLockedNotice();
			} else if (service.suggestResult != null && service.suggestResult.items != null) {
				service.urlInput.setText(service.suggestResult.items
						.get(position).url);
				service.editInputUrl();
			}
		}

		return true;
	}
}
