/*
 * Keeps the latest instance's handler and screen-off receiver in static fields, so that static
 * calls can close the activity or drop the receiver without holding the activity.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A transparent activity that the popup service puts behind its window while the window takes
 * input. It tells the service when it is created or paused, forwards the media keys, and closes
 * when the service sends its handler message 0 or the screen goes off.
 */
public class Dummy extends Activity {
	static DummyHandler handler;
	static BroadcastReceiver receiver;
	Activity activity;
	int sdkVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		sdkVersion = Build.VERSION.SDK_INT;
		// Both statics are overwritten on every create, so only the newest instance stays
		// reachable through them.
		handler = new DummyHandler(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Screen-off takes the same path as the service's close request: empty message 0
				// to the handler.
				sendHandlerMessage();
			}
		};
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		sendBroadcast(new Intent("gpc.myweb.hinet.net.PopupPlayer.Web.DummyCreate2"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		sendBroadcast(new Intent("gpc.myweb.hinet.net.PopupPlayer.Web.onPause"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
			// Only the next and previous media keys are consumed and broadcast; every other key
			// gets the default handling.
			sendBroadcast(new Intent("gpc.myweb.hinet.net.PopupPlayer.Web.Keys").putExtra("keyCode", keyCode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static void sendHandlerMessage() {
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	static void unregisterDummyReceiver() {
		if (handler != null && receiver != null) {
			// The static method has no instance, so it unregisters through handler.dummy; receiver
			// is then nulled so a second call does nothing.
			handler.dummy.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
