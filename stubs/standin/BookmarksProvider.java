/*
 * Unlike the system provider, update changes no row and returns 0, and a selection is read only as
 * the column before its first '=' compared with args[0], so AND clauses and other operators are
 * ignored.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the system browser's bookmarks provider behind Browser.BOOKMARKS_URI, which is not
 * there under Robolectric. It keeps the rows that are inserted in memory, and answers queries and
 * deletes whose selection is empty or of the form "column = ?". Runs and tests register it under
 * the authority "browser".
 */
public class BookmarksProvider extends ContentProvider {
	final List<ContentValues> rows = new ArrayList<ContentValues>();
	long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			if (matches(row, selection, args)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("_id", nextId);
		rows.add(row);
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = 0;
		for (Iterator<ContentValues> it = rows.iterator(); it.hasNext();) {
			if (matches(it.next(), selection, args)) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static boolean matches(ContentValues row, String selection, String[] args) {
		if (selection == null || selection.length() == 0)
			return true;
		String column = selection.substring(0, selection.indexOf('=')).trim();
		return String.valueOf(row.get(column)).equals(args[0]);
	}
}
