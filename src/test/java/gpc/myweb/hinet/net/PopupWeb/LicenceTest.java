/*
 * Robolectric tests of the licence path. The device id and the reply from a local licence server
 * decide the stored have_number and the pay dialog, purchases in the store decide the pro state,
 * and the inapp file of purchased SKUs decides popupWebEnabled. Each test reads the static
 * popupWebEnabled, so setUp clears it first, and each test runs against its own server address,
 * set through a system property.
 */
package gpc.myweb.hinet.net.PopupWeb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import gpc.myweb.hinet.net.PopupWeb.billing.Purchase;
import gpc.myweb.hinet.net.SmartDialTW.SmartDialTW;
import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	private Application app;
	private LicenceServer licenceServer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// popupWebEnabled is static and outlives a test, so it is cleared here to stop one test's
		// licence from leaking into the next.
		PopupWebActivity.popupWebEnabled = false;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Reading the device id needs READ_PHONE_STATE; replies are matched against "dev1", as the
		// row test below shows.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
		licenceServer = new LicenceServer(0);
		// The licence check takes its address from this property, so tearDown must clear it again.
		System.setProperty("popupweb.licence.url", licenceServer.url());
	}

	@After
	public void tearDown() {
		licenceServer.stop();
		System.clearProperty("popupweb.licence.url");
	}

	private String number() {
		return PreferenceManager.getDefaultSharedPreferences(app).getString("have_number", null);
	}

	/** Starts the settings screen and waits for the licence check's message 8. */
	private PopupWebActivity settingsAfterCheck() throws Exception {
		PopupWebActivity a = Robolectric.buildActivity(PopupWebActivity.class).setup().get();
		// Polls at most 200 times with 20 ms sleeps, which is about four seconds. Each round idles
		// the main looper so that the check's posted result can close the dialog.
		for (int i = 0; i < 200 && a.progressDialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	@Test
	public void refusedCheckShowsPayDialogAndAPurchaseThroughTheStoreEndsUnpaid() throws Exception {
		PopupWebActivity a = settingsAfterCheck();
		// LicenceServer's reply stores "0" as the number, which leaves the app unlicensed and
		// shows the pay dialog with buy1.txt as its text.
		assertEquals("0", number());
		assertFalse(a.licensed);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.pref1_4), shadowOf(pay).getTitle());
		assertEquals(PopupHelper.loadAssetText("buy1.txt", "utf-8", a), shadowOf(pay).getMessage().toString());
		assertFalse(a.findPreference("open_externally").isEnabled());
		assertTrue(a.purchasePref.isEnabled());
		assertEquals(a.getString(R.string.pref1_1), a.aboutPref.getTitle());

		// The positive button goes through the store, but with no purchase in it the inapp file
		// ends up empty and the licence stays off.
		pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PopupWebActivity.popupWebEnabled);
		assertEquals("", SmartDialTW.fRead(MyApplication.dataPath + "inapp"));
		assertFalse(a.findPreference("open_externally").isEnabled());
	}

	@Test
	public void onlyAVerifiedPurchaseInTheStoreGivesTheProState() throws Exception {
		PopupWebActivity a = settingsAfterCheck();
		// purchaseState 1 is not the purchased state 0, so setup with this purchase leaves the pro
		// features off.
		a.billing.addPurchase(new Purchase("{\"productId\":\"popup_web_1\",\"purchaseState\":1}"));
		a.billing.startSetup(new SetupFinishedListener(a));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PopupWebActivity.popupWebEnabled);
		assertFalse(a.findPreference("open_externally").isEnabled());

		// The same SKU now has state 0 and replaces the earlier entry in the inventory, so setup
		// turns on open_externally, disables the purchase item, adds the pro suffix to the about
		// title and writes the SKU to inapp.
		a.billing.addPurchase(new Purchase("{\"productId\":\"popup_web_1\",\"purchaseState\":0}"));
		a.billing.startSetup(new SetupFinishedListener(a));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findPreference("open_externally").isEnabled());
		assertFalse(a.purchasePref.isEnabled());
		assertEquals(a.getString(R.string.pref1_1) + " " + a.getString(R.string.pro), a.aboutPref.getTitle());
		assertEquals("popup_web_1", SmartDialTW.fRead(MyApplication.dataPath + "inapp"));
	}

	@Test
	public void checkLicenseReadsThePurchasedSkusFromTheInappFile() {
		// With no inapp file the flag stays false. checkLicense returns false in every case here,
		// so the test checks popupWebEnabled instead.
		assertFalse(PopupHelper.checkLicense(app));
		assertFalse(PopupWebActivity.popupWebEnabled);
		// Lines are split on \r. The line "popup_web_1" matches, so the flag turns on.
		SmartDialTW.fWrite(MyApplication.dataPath + "inapp", "other\rpopup_web_1", 0);
		assertFalse(PopupHelper.checkLicense(app));
		assertTrue(PopupWebActivity.popupWebEnabled);
		// "popup_web_10" is not taken as "popup_web_1", so the match is on whole lines and not on
		// prefixes, and the flag goes back to false.
		SmartDialTW.fWrite(MyApplication.dataPath + "inapp", "other\rpopup_web_10", 0);
		PopupHelper.checkLicense(app);
		assertFalse(PopupWebActivity.popupWebEnabled);
	}

	@Test
	public void licenceRepliesAreReadByTheirForm() throws Exception {
		// A one-element array lets the handler lambda read each reply that the test sets later.
		final String[] reply = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", e -> {
			byte[] body = reply[0].getBytes("UTF-8");
			e.sendResponseHeaders(200, body.length);
			e.getResponseBody().write(body);
			e.close();
		});
		server.start();
		System.setProperty("popupweb.licence.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			// A list reply: rows split on <br>, each "device,number". The dev1 row gives 12345 and
			// is stored; the header and the dev0 row are skipped.
			reply[0] = "I am a header<br>dev0,111<br>dev1,12345<br>";
			assertEquals("12345", PhoneNumberFetcher.checkNumber(app, false));
			assertEquals("12345", number());
			// A reply that starts with Y gives the rest as the number, here 777.
			reply[0] = "Y777";
			assertEquals("777", PhoneNumberFetcher.checkNumber(app, false));
			// An unknown reply leaves the stored number unchanged.
			reply[0] = "unknown";
			PhoneNumberFetcher.checkNumber(app, false);
			assertEquals("777", number());
			// A list with no row for dev1 yields and stores "0", and the process is not killed.
			reply[0] = "I am a header<br>dev0,111<br>";
			assertEquals("0", PhoneNumberFetcher.checkNumber(app, false));
			assertEquals("0", number());
			assertFalse(ShadowProcess.wasKilled(Process.myPid()));
			// A reply of "X" kills the app's own process, which ShadowProcess records.
			reply[0] = "X";
			PhoneNumberFetcher.checkNumber(app, false);
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			server.stop(0);
		}
	}
}
