/*
 * Removes one history entry by its list position, saves the shortened history and redraws the
 * list's visible rows.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

final class DeleteClickListener implements View.OnClickListener {

	final EntryAdapter outer;
	
	DeleteClickListener(EntryAdapter adapter, int position) {
		outer = adapter;
		// The position is fixed when the row is bound. getView builds a new listener on every
		// bind, so a recycled row never keeps an old index.
		this.position = position;
	}
	
	private final int position;
	
	@Override
	public final void onClick(View view) {
		outer.service.history.remove(this.position);
		PopupHelper.saveHistory(outer.service.history);
		outer.service.listView.invalidateViews();
	}
}
