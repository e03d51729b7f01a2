/*
 * Caches one list row's title, URL, icon and delete-button views. They are found once when the row
 * is inflated, and the holder is stored in the row's tag for reuse.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final EntryAdapter outer;
	TextView titleView;
	TextView urlView;
	ImageView iconView;
	ImageView deleteButton;
	// The delete button's params from the layout, put back on history rows.
	final ViewGroup.LayoutParams deleteParams;
	
	public ViewHolder(EntryAdapter adapter, View view) {
		outer = adapter;
		titleView = (TextView)view.findViewById(R.id.web_title);
		urlView = (TextView)view.findViewById(R.id.web_url);
		iconView = (ImageView)view.findViewById(R.id.imageView1);
		deleteButton = (ImageView)view.findViewById(R.id.imageView2);
		// Captured before any binding changes the button, so it holds the layout's own params for
		// history rows to restore.
		deleteParams = deleteButton.getLayoutParams();
	}
}
