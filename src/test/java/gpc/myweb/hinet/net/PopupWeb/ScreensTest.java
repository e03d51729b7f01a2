/*
 * Robolectric tests of the app's screens. They cover the EULA gate with its stored agreement
 * value, the clear items and links in the settings screen, the quick-launch notification, the
 * browser entry activity and the Dummy activity's broadcasts. Each test builds the activity it
 * needs, clicks preferences through the preference screen and checks the intents, files,
 * notifications and preferences that result.
 */
package gpc.myweb.hinet.net.PopupWeb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.KeyEvent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private Intent launcher() {
		// The same launch intent the home screen would use, so EULA is tested as the first screen.
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	@Test
	public void firstStartShowsEulaAndAgreeOpensSettings() {
		EULA eula = Robolectric.buildActivity(EULA.class, launcher()).setup().get();
		assertTrue(((TextView) eula.findViewById(R.id.eula_text)).getText().toString().contains("licence agreement"));
		// Both buttons stay disabled until the checkbox is ticked, and unticking disables them
		// again.
		assertFalse(eula.agreeButton.isEnabled());
		assertFalse(eula.disagreeButton.isEnabled());
		eula.checkBox.setChecked(true);
		assertTrue(eula.agreeButton.isEnabled() && eula.disagreeButton.isEnabled());
		eula.checkBox.setChecked(false);
		assertFalse(eula.agreeButton.isEnabled());
		eula.checkBox.setChecked(true);
		eula.agreeButton.performClick();
		// Agreeing stores 13 under eula_value, opens settings and finishes.
		assertEquals(13, PreferenceManager.getDefaultSharedPreferences(app()).getInt("eula_value", 0));
		assertEquals(PopupWebActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		assertTrue(eula.isFinishing());
	}

	@Test
	public void laterStartsSkipTheEulaAndItsOtherButtonsCloseOrUninstall() {
		// With 13 already stored, EULA goes straight to settings and never builds its checkbox.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("eula_value", 13).commit();
		EULA skipped = Robolectric.buildActivity(EULA.class, launcher()).setup().get();
		assertEquals(PopupWebActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
		assertNull(skipped.checkBox);

		// When opened from settings, agreeing only closes the screen and starts nothing.
		EULA again = Robolectric.buildActivity(EULA.class, new Intent(app(), EULA.class).putExtra("from_settings", true)).setup().get();
		again.checkBox.setChecked(true);
		again.agreeButton.performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());

		EULA declined = Robolectric.buildActivity(EULA.class, new Intent(app(), EULA.class).putExtra("from_settings", true)).setup().get();
		declined.checkBox.setChecked(true);
		// Disagreeing asks to uninstall this package and finishes.
		declined.disagreeButton.performClick();
		Intent uninstall = shadowOf(declined).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + app().getPackageName(), uninstall.getDataString());
		assertTrue(declined.isFinishing());
	}

	private PopupWebActivity settings() {
		return Robolectric.buildActivity(PopupWebActivity.class).setup().get();
	}

	private static void click(PopupWebActivity a, Preference p) {
		p.performClick(a.getPreferenceScreen());
	}

	@Test
	public void eachClearItemDeletesOnlyItsFiles() throws Exception {
		PopupWebActivity a = settings();
		// Files from every group, inapp included, so each clear item can be checked to leave the
		// others alone.
		String[] names = { "history", "tab1", "tab10", "thumb.png", "url", "inapp" };
		for (String n : names)
			Files.write(new File(MyApplication.dataPath + n).toPath(), "x".getBytes());
		click(a, a.clearHistoryPref);
		assertFalse(new File(MyApplication.dataPath + "history").exists());
		assertTrue(new File(MyApplication.dataPath + "tab1").exists());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.clear_ok)));
		// Clearing tabs deletes every tabN file and thumb.png, but keeps url.
		click(a, a.clearTabsPref);
		assertFalse(new File(MyApplication.dataPath + "tab1").exists());
		assertFalse(new File(MyApplication.dataPath + "tab10").exists());
		assertFalse(new File(MyApplication.dataPath + "thumb.png").exists());
		assertTrue(new File(MyApplication.dataPath + "url").exists());
		click(a, a.clearUrlPref);
		assertFalse(new File(MyApplication.dataPath + "url").exists());
		// No clear item touches inapp, which holds the purchased SKUs.
		assertTrue(new File(MyApplication.dataPath + "inapp").exists());
	}

	@Test
	public void settingsItemsOpenTheirScreens() {
		PopupWebActivity a = settings();
		click(a, a.changeLogPref);
		assertEquals(a.changelog, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(a, a.aboutPref);
		// About opens a popup window on an asset page, passed in the service intent's "path"
		// extra.
		assertEquals("file:///android_asset/about.html", shadowOf(app()).getNextStartedService().getStringExtra("path"));
		click(a, a.rateAppPref);
		assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
		click(a, a.eulaPref);
		Intent eula = shadowOf(a).getNextStartedActivity();
		assertEquals(EULA.class.getName(), eula.getComponent().getClassName());
		// The EULA opened from settings gets from_settings, which stops its agree button from
		// starting settings again.
		assertTrue(eula.getBooleanExtra("from_settings", false));
	}

	@Test
	public void quickLaunchNotificationOpensANewWindow() {
		Arrays.fill(PopupWebService.windowSlots, false);
		PopupWebActivity a = settings();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		click(a, a.quickLaunchCheckBox);
		// Turning quick launch on posts a notification whose intent goes to PopupWeb_Browser.
		Notification n = shadowOf(nm).getNotification(4287);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(PopupWeb_Browser.class, open).setup();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(PopupWebService1.class.getName(), service.getComponent().getClassName());
		// That intent opens a new window in slot 1 with an empty path, meaning a blank page.
		assertEquals("", service.getStringExtra("path"));
		// Turning it off cancels the notification and stores false under quick_launch.
		click(a, a.quickLaunchCheckBox);
		assertNull(shadowOf(nm).getNotification(4287));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("quick_launch", true));
	}

	@Test
	public void browserActivityOpensHttpLinksInAWindow() {
		Arrays.fill(PopupWebService.windowSlots, false);
		PopupWeb_Browser b = Robolectric.buildActivity(PopupWeb_Browser.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"))).setup().get();
		// An https link reaches the service as its path, and the activity finishes.
		assertEquals("https://example.org/x", shadowOf(app()).getNextStartedService().getStringExtra("path"));
		assertTrue(b.isFinishing());
		// An ftp link starts no service.
		Robolectric.buildActivity(PopupWeb_Browser.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://example.org/"))).setup();
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void dummyReportsItsStateForwardsMediaKeysAndClosesOnMessage() {
		ActivityController<Dummy> c = Robolectric.buildActivity(Dummy.class).setup();
		Dummy d = c.get();
		// On create, Dummy sends this broadcast first.
		assertEquals("gpc.myweb.hinet.net.PopupPlayer.Web.DummyCreate2", shadowOf(app()).getBroadcastIntents().get(0).getAction());
		// Key code 87 is forwarded as a broadcast with keyCode set to 87.
		d.onKeyDown(87, new KeyEvent(KeyEvent.ACTION_DOWN, 87));
		Intent keys = shadowOf(app()).getBroadcastIntents().get(1);
		assertEquals(87, keys.getIntExtra("keyCode", 0));
		c.pause();
		assertEquals("gpc.myweb.hinet.net.PopupPlayer.Web.onPause", shadowOf(app()).getBroadcastIntents().get(2).getAction());
		// The static handler message finishes Dummy and clears its static receiver.
		Dummy.sendHandlerMessage();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isFinishing());
		assertNull(Dummy.receiver);
	}
}
