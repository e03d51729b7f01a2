/*
 * Thin wrappers that apply web settings for overview-mode loading and for DOM storage.
 */
package gpc.myweb.hinet.net.TaskManager;

import android.webkit.WebSettings;

public class API_LV_7 {
	public void setLoadWithOverviewMode(WebSettings settings, boolean enabled) {
		settings.setLoadWithOverviewMode(enabled);
	}

	/**
	 * The application cache is switched on whatever the flag is, even when DOM storage is being
	 * turned off.
	 */
	public void setDomStorageEnabled(WebSettings settings, boolean enabled) {
		settings.setDomStorageEnabled(enabled);
		settings.setAppCacheEnabled(true);
	}
}
