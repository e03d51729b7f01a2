/*
 * Wraps framework calls that need newer Android API levels: a dark-themed dialog builder, zoom and
 * smooth-transition web settings, and refreshing an activity's options menu.
 */
package gpc.myweb.hinet.net.TaskManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import gpc.myweb.hinet.net.PopupWeb.WebView;

public class API_LV_11 {
	/**
	 * Parses the SDK string on every call; level 14 and up gets the device-default dark theme,
	 * anything lower gets the holo dark theme.
	 */
	public AlertDialog.Builder give_me_dialog(Context c) {
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 14) {
			return new AlertDialog.Builder(c, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else {
			return new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_DARK);
		}
	}

	public void setDisplayZoomControls(WebSettings settings, boolean enabled) {
		settings.setDisplayZoomControls(enabled);
		settings.enableSmoothTransition();
		settings.setEnableSmoothTransition(true);
	}

	public void refreshActionBarMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}

	/**
	 * Leaves the given view unchanged.
	 */
	public void setLayer(WebView webView) {
	}
}
