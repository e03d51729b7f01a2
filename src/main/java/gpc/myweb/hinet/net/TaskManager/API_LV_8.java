/*
 * Sets a WebSettings plugin state, either loaded on demand or always on.
 */
package gpc.myweb.hinet.net.TaskManager;

import android.webkit.WebSettings;

public class API_LV_8 {
	public void setPluginState(WebSettings w) {
		w.setPluginState(WebSettings.PluginState.ON_DEMAND);
	}

	public void setPluginState_ON(WebSettings w){
	    w.setPluginState(WebSettings.PluginState.ON);
	}
}
