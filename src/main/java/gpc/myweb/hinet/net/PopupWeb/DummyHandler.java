/*
 * Handler for Dummy: message 0 unregisters the receiver through the static Dummy method, finishes
 * the Dummy, and on SDK level 5 or later turns off its activity's transition animation. Other
 * codes are ignored, and any exception is only printed.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.os.Handler;
import android.os.Message;

import gpc.myweb.hinet.net.TaskManager.BluetoothToggle;

final class DummyHandler extends Handler {

	final Dummy dummy;

	DummyHandler(Dummy d) {
		dummy = d;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Dummy.unregisterDummyReceiver();
				dummy.finish();
				if (dummy.sdkVersion >= 5)
					new BluetoothToggle().disableAnimation(dummy.activity);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
