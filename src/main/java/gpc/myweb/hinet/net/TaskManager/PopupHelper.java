/*
 * Static helpers shared by the popup browser: dialogs, asset text, key checks, list storage,
 * window service start-up, the status notification and a promo check. Tab, history and URL lists
 * are stored as text through SmartDialTW.fRead and fWrite under MyApplication.dataPath, with \r
 * between fields and \n between records. Thumbnails go to PNG files named from an MD5 of title
 * plus URL. startPopupService reads PopupWebService.windowSlots to pick the first free window and
 * calls checkLicense once two are open, and checkLicense may set PopupWebActivity.popupWebEnabled.
 * Nearly every method catches its own exceptions and falls back to an empty, null or false result.
 */
package gpc.myweb.hinet.net.TaskManager;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.TextView;

import gpc.myweb.hinet.net.PopupWeb.MyApplication;
import gpc.myweb.hinet.net.PopupWeb.PopupWebActivity;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService1;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService10;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService2;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService3;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService4;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService5;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService6;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService7;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService8;
import gpc.myweb.hinet.net.PopupWeb.PopupWebService9;
import gpc.myweb.hinet.net.PopupWeb.PopupWeb_Browser;
import gpc.myweb.hinet.net.PopupWeb.R;
import gpc.myweb.hinet.net.PopupWeb.WebEntry;
import gpc.myweb.hinet.net.SmartDialTW.SmartDialTW;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class PopupHelper {
	/**
	 * Builds a non-cancelable dialog whose message has its web URLs turned into links, with msg as
	 * the title resource id. With no listener it gets a single OK button that dismisses it.
	 * Otherwise it gets OK and Cancel, or, when showSystemPaymentDetails is set, Cancel plus two
	 * payment buttons with the listener on the positive one.
	 */
	public static void showDialog(final Context cc, int msg, String text,
			DialogInterface.OnClickListener listener, boolean showSystemPaymentDetails) {
		try {
			AlertDialog.Builder bb = new AlertDialog.Builder(cc);
			bb.setTitle(msg);
			SpannableString ss = new SpannableString(text);
			Linkify.addLinks(ss, Linkify.WEB_URLS);
			bb.setMessage(ss);
			bb.setCancelable(false);
			if (listener == null)
				bb.setPositiveButton(R.string.ok, new DismissClickListener());
			else {
				if (showSystemPaymentDetails) {
					bb.setNegativeButton(R.string.cancel, null);
					bb.setNeutralButton("PayPal", new SiteLinkClickListener(cc));
					bb.setPositiveButton("Google Play", listener);
				} else {
					bb.setPositiveButton(R.string.ok, listener);
					bb.setNegativeButton(R.string.cancel, null);
				}
			}
			bb.setOnKeyListener(keyListener);
			final AlertDialog dialog = bb.show();
			// The message view is looked up only after show(), once the dialog's content exists,
			// and LinkMovementMethod makes the linkified URLs respond to taps.
			TextView view = (TextView) dialog.findViewById(android.R.id.message);
			view.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	/**
	 * Shows the buy1.txt asset text with the payment button layout.
	 */
	public static void showPayDialog(Context cc, DialogInterface.OnClickListener listener) {
		showDialog(cc, R.string.pref1_4,
				loadAssetText("buy1.txt", "utf-8", cc), listener, true);
	}

	/**
	 * Reads a whole asset as a string in the given encoding, keeps one language section and strips
	 * carriage returns; it returns null if reading fails.
	 */
	public static String loadAssetText(String assetName, String encoding,
			Context cc) {
		String info = null;
		try {
			InputStream is = cc.getAssets().open(assetName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			info = new String(buffer, encoding);

			// An asset may be split by the marker LOCALE. Two sections mean default then Chinese,
			// and three mean default, Chinese, then Russian, chosen by whether the default locale
			// string contains "zh" or "ru". For example, "Hi LOCALE Ni hao" under zh_TW yields "
			// Ni hao". Any other section count keeps the whole text, marker included.
			if (info.contains("LOCALE")) {
				String[] tokens = info.split("LOCALE");
				if (tokens.length == 2) {
					if (Locale.getDefault().toString().contains("zh"))
						info = tokens[1];
					else
						info = tokens[0];
				} else if (tokens.length == 3) {
					String loc = Locale.getDefault().toString();
					if (loc.contains("ru"))
						info = tokens[2];
					else if (loc.contains("zh"))
						info = tokens[1];
					else
						info = tokens[0];
				}
			}
			// Carriage returns are removed after the section is chosen, so \r\n line ends become
			// plain \n.
			info = info.replaceAll("\r", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Returns true only when the stored have_number preference equals the key derived from
	 * getCode's result. If it doesn't, it falls back to the cached purchase list.
	 */
	public static boolean checkLicense(Context cc) {
		boolean good = false;
		try {
			String wid = "0";
			int mAPI = 0;
			try {
				// Build.VERSION.SDK is a string; if it fails to parse, mAPI stays 0 and wid stays
				// "0".
				mAPI = Integer.valueOf(Build.VERSION.SDK);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mAPI >= 5)
				wid = new BluetoothToggle().acc(cc);

			String verifyString = "";
			String loaded = PreferenceManager.getDefaultSharedPreferences(cc).getString("have_number", "0");
			// getCode must return a decimal number string, otherwise Long.valueOf throws and good
			// stays false.
			String v = SmartDialTW.getCode(loaded, wid, cc, 8);
			if (v != null) {
				// The expected key is the number in hex followed by the same number in octal, e.g.
				// 100 gives "64" + "144" = "64144".
				String c = Long.toHexString(Long.valueOf(v)) + Long.toOctalString(Long.valueOf(v));
				verifyString = c;
			}
			// Requiring more than six characters rejects short keys, including the "0" default.
			if (verifyString.length() > 6 && verifyString.equals(loaded))
				good = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The inapp file is split on \r into purchase ids and de-duplicated, and popupWebEnabled
		// is set from whether popup_web_1 is among them. good itself stays false, so callers must
		// also check popupWebEnabled, as startPopupService does.
		if (!good) {
			List<String> purchased = new ArrayList<String>();
			String got = SmartDialTW.fRead(MyApplication.dataPath + "inapp");
			if (got != null && got.length() > 0) {
				String[] cache = got.split("\r");
				if (cache != null && cache.length > 0) {
					for (String s : cache)
						if (!purchased.contains(s))
							purchased.add(s);
					PopupWebActivity.popupWebEnabled = purchased
							.contains("popup_web_1");
				}
			}
		}
		return good;
	}

	/**
	 * Loads list i from the tab<i> file, turning each \n line with at least two \r fields into a
	 * WebEntry. If the read or parse fails, it returns whatever entries were already built,
	 * possibly none.
	 */
	public static List loadTabs(int i) {
		List list = new ArrayList();
		try {
			// Title \r Url \n
			String data = SmartDialTW.fRead(MyApplication.dataPath + "/tab" + i);
			String[] lines = data.split("\n");
			for (int ii = 0; ii < lines.length; ii++) {
				String[] tokens = lines[ii].split("\r");
				if (tokens != null && tokens.length >= 2) {
					String title = tokens[0];
					String url = tokens[1];
					String fileName = imageFileName(title, url);
					Bitmap b = null;
					String tFileName = MyApplication.dataPath + "/" + fileName;
					// A missing or undecodable image leaves the thumbnail null.
					if (new File(tFileName).exists()) {
						try {
							b = BitmapFactory.decodeFile(tFileName);
						} catch (Exception e) {
						}
					}
					WebEntry e = new WebEntry(title, url);
					e.thumbnail = b;
					list.add(e);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Hex-encodes the MD5 of b without zero padding, so a byte below 0x10 gives one digit (0x0A
	 * gives "a"). It returns "0" if MD5 is unavailable.
	 */
	private static String md5Hex(byte[] b) 
	{
		String ret = "0";
	  try
	  {
		 MessageDigest m = MessageDigest.getInstance("MD5");
		  m.reset(); 
		  m.update(b);
		  byte[] md5 = m.digest();

		  StringBuilder sb = new StringBuilder();
		  for(int v : md5)
		  sb.append(Integer.toHexString(v & 0xFF));
		  ret = sb.toString();
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
	  }
	  return ret;
	}
	 
	/**
	 * The same title and URL always give the same name, which is how loadTabs finds the PNG that
	 * saveTabs wrote.
	 */
	private static String imageFileName(String title, String url) {
		byte[] data = (title + url).getBytes();
		String fileName = md5Hex(data) + ".png";
		return fileName;
	}

	/**
	 * Writes list i in the format loadTabs reads, plus a full-quality PNG for each entry that has
	 * a thumbnail. Titles and URLs must not contain \r or \n, since those are the separators.
	 */
	public static void saveTabs(List list, int i) {
		try {
			if (list != null) {
				String out = "";
				Iterator it = list.iterator();
				while (it.hasNext()) {
					WebEntry e = (WebEntry) it.next();
					out += e.title + "\r" + e.url + "\n";
					if (e.thumbnail != null) {
						String fileName = MyApplication.dataPath + "/"
								+ imageFileName(e.title, e.url);
						FileOutputStream fos = null;
						try {
							// A failed image write is ignored so the rest of the list is still
							// saved.
							fos = new FileOutputStream(fileName);
							if (e.thumbnail.compress(Bitmap.CompressFormat.PNG,
									100, fos)) {
								fos.flush();
							}
							fos.close();
						} catch (FileNotFoundException exception) {
						} catch (Exception exception) {
						}
					}
				}
				// This is reached only for a non-null list, so an empty list clears the file while
				// null leaves the old file untouched.
				SmartDialTW.fWrite(MyApplication.dataPath + "/tab" + i, out, 0);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads records of title, URL and a long time value. Lines with fewer than three fields or a
	 * non-numeric time are skipped one at a time, and a failed read gives an empty list.
	 */
	public static List loadHistory() {
		List list = new ArrayList();
		try {
			// Title \r Url \r Time \n
			String data = SmartDialTW.fRead(MyApplication.dataPath + "/history");
			String[] lines = data.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] tokens = lines[i].split("\r");
				if (tokens != null && tokens.length >= 3) {
					try {
						long t = Long.parseLong(tokens[2]);
						list.add(new WebEntry(tokens[0], tokens[1], t));
					} catch (Exception ee) {
					}
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Writes entries in the same title\rurl\rtime\n form that loadHistory parses.
	 */
	public static void saveHistory(List list) {
		try {
			if (list != null) {
				String out = "";
				Iterator it = list.iterator();
				while (it.hasNext()) {
					WebEntry e = (WebEntry) it.next();
					out += e.title + "\r" + e.url + "\r" + e.time + "\n";
				}
				SmartDialTW.fWrite(MyApplication.dataPath + "/history", out, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the url file split on \n as a modifiable list; if the read fails, the empty list is
	 * returned.
	 */
	public static List loadUrls() {
		List list = new ArrayList();
		try {
			String data = SmartDialTW.fRead(MyApplication.dataPath + "/url");
			String[] urls = data.split("\n");
			list = new ArrayList<String>(Arrays.asList(urls));
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Each URL is followed by \n, so ["a","b"] is stored as "a\nb\n" and loads back as ["a","b"],
	 * because split drops the trailing empty element.
	 */
	public static void saveUrls(List urls) {
		try {
			if (urls != null) {
				String out = "";
				Iterator it = urls.iterator();
				while (it.hasNext()) {
					String url = (String) it.next();
					out += url + "\n";
				}
				SmartDialTW.fWrite(MyApplication.dataPath + "/url", out, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes the search key so it does nothing while one of these dialogs is up; every other key
	 * passes through.
	 */
	public static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				return true;
			return false;
		}
	};
	
	/**
	 * Starts the popup service for the first free window slot, passing start_url as the "path"
	 * extra, or an empty path when start_url is null.
	 */
	public static void startPopupService(Context context, String start_url) {
		int count = 0;
		// Only slots 1 to 10 are counted; index 0 is not used.
		for (int c = 1; c <= 10; c++)
			if (PopupWebService.windowSlots[c])
				count++;

		// The first two windows need no key. A third or later one starts only if checkLicense
		// passes or popupWebEnabled is true after that check.
		if (count >= 2) {
			boolean licensed = checkLicense(context);

			boolean b = PopupWebActivity.popupWebEnabled;
			if (b)
				licensed = true;

			if (!licensed)
				return;
		}

		// With all ten slots taken nothing starts. Otherwise the lowest free slot picks the
		// service class, e.g. slots 1 and 2 busy gives PopupWebService3.
		if (count < 10) {
			int next = 1;
			for (int q = 1; q <= 11; q++)
				if (!PopupWebService.windowSlots[q]) {
					next = q;
					break;
				}
			Intent i = null;
			switch (next) {
			case 1:
				i = new Intent(context, PopupWebService1.class);
				break;
			case 2:
				i = new Intent(context, PopupWebService2.class);
				break;
			case 3:
				i = new Intent(context, PopupWebService3.class);
				break;
			case 4:
				i = new Intent(context, PopupWebService4.class);
				break;
			case 5:
				i = new Intent(context, PopupWebService5.class);
				break;
			case 6:
				i = new Intent(context, PopupWebService6.class);
				break;
			case 7:
				i = new Intent(context, PopupWebService7.class);
				break;
			case 8:
				i = new Intent(context, PopupWebService8.class);
				break;
			case 9:
				i = new Intent(context, PopupWebService9.class);
				break;
			case 10:
				i = new Intent(context, PopupWebService10.class);
				break;
			}
			if (start_url == null)
				i.putExtra("path", "");
			else
				i.putExtra("path", start_url);
			context.startService(i);
		}
	}
	
	/**
	 * Posts or cancels the notification under one fixed id, so turning it on again replaces the
	 * old one instead of adding another.
	 */
	public static void showNotification(Context context, boolean on) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (on)
				nm.notify(4287, buildNotification(context, on));
			else
				nm.cancel(4287);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the external storage root when it is mounted, otherwise "/".
	 */
	public static String getStoragePath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			return "/";
	}
	
	/**
	 * Builds an ongoing notification that cannot be cleared and opens PopupWeb_Browser, bringing
	 * an existing task to the front. It returns null when on is false or building fails.
	 */
	private static Notification buildNotification(Context context, boolean on) {
		Notification n = null;
		if (on) {
			try {
				Intent notificationIntent = new Intent(context,
						PopupWeb_Browser.class);
				notificationIntent.setData(Uri.parse("1499"));
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, 0);
				n = new Notification(R.drawable.launch, null,
						System.currentTimeMillis());
				n.setLatestEventInfo(context.getApplicationContext(),
						context.getString(R.string.popup_web),
						context.getString(R.string.pref0), contentIntent);
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				n.flags |= Notification.FLAG_NO_CLEAR;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;
	}
	
	/**
	 * Returns true only on the first call after the stored version code changes, and only if fewer
	 * than all four listed packages are installed.
	 */
	public static boolean shouldShowPromo(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = true;
		int installed_count = 0;
		try {
			int vcode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// The default means no version was stored yet, so a first run counts as a change.
			int oldCode = sp.getInt("vcode", -8);
			if (oldCode == vcode)
				installed = false;
			else {
				// Saving the new code here makes later calls return false until the app's version
				// changes again.
				SharedPreferences.Editor e = sp.edit();
				e.putInt("vcode", vcode);
				e.commit();
				installed = true;
			}
		} catch (Exception e) {
			installed = false;
			e.printStackTrace();
		}
		// getPackageInfo throws for a missing package, so each lookup that succeeds counts one
		// installed package.
		if (installed) {
			try {
				pm.getPackageInfo("gpc.myweb.hinet.net.TaskManager", 0);
				installed_count++;
			} catch (Exception e) {
			}
			try {
				pm.getPackageInfo("gpc.myweb.hinet.net.PopupVideo", 0);
				installed_count++;
			} catch (Exception e) {
			}
			try {
				pm.getPackageInfo("gpc.myweb.hinet.net.FloatingWorld", 0);
				installed_count++;
			} catch (Exception e) {
			}
			try {
				pm.getPackageInfo("gpc.myweb.hinet.net.AudioMaster", 0);
				installed_count++;
			} catch (Exception e) {
			}
		}
		// This also returns false when the version was unchanged or could not be read.
		if (!installed || installed_count >= 4)
			return false;
		else
			return true;
	}
}
