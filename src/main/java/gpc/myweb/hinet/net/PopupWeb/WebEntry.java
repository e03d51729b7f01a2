/*
 * Holds one history or bookmark entry, with its kind, title, URL, icon bytes, thumbnail, time and
 * host, and defines a sort order for entries.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.graphics.Bitmap;

public final class WebEntry implements Comparable
{
	public int kind = 0;
	public String title = "";
	public String url = "";
	public byte[] icon = null;
	public Bitmap thumbnail = null;
	public long time = 0L;
	public String host = "";

	/**
	 * Sorts by kind ascending, then host ignoring case, then newest time first, then title
	 * ignoring case. Two kind-0 entries on the same host list the later visit first. A
	 * non-WebEntry argument throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object other)
	{
		WebEntry entry = (WebEntry)other;
		int result;
		if (this.kind < entry.kind)
			result = -1;
		else if (this.kind > entry.kind)
			result = 1;
		else if (this.host.compareToIgnoreCase(entry.host) < 0)
			result = -1;
		else if (this.host.compareToIgnoreCase(entry.host) > 0)
			result = 1;
		else if (this.time > entry.time)
			result = -1;
		else if (this.time < entry.time)
			result = 1;
		else if (this.title.compareToIgnoreCase(entry.title) < 0)
			result = -1;
		else if (this.title.compareToIgnoreCase(entry.title) > 0)
			result = 1;
		else
			result = 0;
		return result;
	}
	
	public WebEntry() {}
	
	public WebEntry(String title, String url) {
		this.title = title;
		this.url = url;
	}
	
	public WebEntry(String title, String url, long time) {
		this.title = title;
		this.url = url;
		this.time = time;
	}
	
	public WebEntry(String title, String url, byte[] icon, int kind) {
		this.title = title;
		this.url = url;
		this.icon = icon;
		this.kind = kind;
	}
}
