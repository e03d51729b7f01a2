/*
 * Adapts a list of web entries to rows that show a title, URL, icon and an optional delete button.
 * The rows show whichever list `items` refers to. A row is styled as history when the entry's kind
 * is 0 or when `items` is the service's history list itself, and as a bookmark otherwise. Rows are
 * recycled through a ViewHolder kept in each row's tag, so each branch resets the delete button's
 * params and visibility that the other branch changes.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

final class EntryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced from outside to switch what the list shows. The history check compares by reference
	 * against the service's history list.
	 */
	public List<WebEntry> items;
	final PopupWebService service;
	
	public EntryAdapter(PopupWebService service, Context context) {
		this.service = service;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id changes when an earlier entry is removed.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SpannableString spannable;
		
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		try {
			WebEntry entry = this.items.get(position);
			holder.titleView.setText(entry.title);
			Bitmap bitmap = null;
			try {
				// A null icon throws on .length and an undecodable one gives null. Either way
				// bitmap stays null, and the icon falls back by kind below.
				bitmap = BitmapFactory.decodeByteArray(entry.icon, 0, entry.icon.length);
			} catch (Exception e) {
			}
			long days;
			// history entries show relative time and fade with age
			if ((entry.kind == 0) || (this.items == service.history)) {
				// "\r" separates the relative time from the URL. The italic span runs from there to
				// the end. The relative time is abbreviated, at one-minute resolution.
				String text = DateUtils.getRelativeTimeSpanString(entry.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE) + "\r"+ entry.url;
				spannable = new SpannableString(text);
				spannable.setSpan(new StyleSpan(Typeface.ITALIC), text.indexOf("\r"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Whole days elapsed: milliseconds to minutes, then 1440 minutes per day. The
				// value is clamped to 0 through 16, so a clock behind entry.time gives no
				// negative, and rows stop darkening after 16 days.
				days = (System.currentTimeMillis() - entry.time) / DateUtils.MINUTE_IN_MILLIS / 1440L;
				if (days < 0L) {
					days = 0L;
				} else if (days > 16L) {
					days = 16L;
				}
				// Each day lowers red and green by 8 and blue by 4. Today's entries are white, and
				// at 16 days the colour is (127, 127, 191), a bluish grey.
				long red = 255L - 8L * days;
				long green = 255L - 8L * days;
				int color = Color.argb(255, (int) red, (int) green, (int) (255L - 4L * days));
				holder.titleView.setTextColor(color);
				holder.urlView.setTextColor(color);
				holder.urlView.setText(spannable);
				// A row recycled from a bookmark row gets the layout's params back.
				holder.deleteButton.setLayoutParams(holder.deleteParams);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
			} else {
				holder.urlView.setText(entry.url);
				// Zero-sized params aligned to the parent's right collapse the delete
				// button for bookmark rows.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.deleteButton.setLayoutParams(params);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}
			
			// Without a decoded icon, an entry of kind 0 gets the history icon and any other kind
			// gets the bookmark icon.
			if (bitmap == null) {
				if (entry.kind == 0) {
					holder.iconView.setImageResource(R.drawable.ic_history_holo_dark);
					return convertView;
				} else {
					holder.iconView.setImageResource(R.drawable.ic_bookmarks_holo_dark);
					return convertView;
				}
			} else {
				holder.iconView.setImageBitmap(bitmap);
				return convertView;
			}
		} catch (Exception e) {
			// A failure while binding returns the row still showing whatever was set before the
			// failure.
			e.printStackTrace();
		}
		return convertView;
	}
}
