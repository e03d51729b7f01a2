/*
 * Small helpers: drop an activity's transition animation, switch web geolocation on or off, and
 * return a fixed id string.
 */
package gpc.myweb.hinet.net.TaskManager;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

public class BluetoothToggle {
    public void disableAnimation(Activity act) {
        act.overridePendingTransition(0, 0);
    }

    public void setGeolocationEnabled(WebSettings s, boolean enabled) {
        s.setGeolocationEnabled(enabled);
    }

    /**
     * Always returns "0"; checkLicense passes this as the wid argument to getCode.
     */
    public String acc(Context c) {
        return "0";
    }
}
