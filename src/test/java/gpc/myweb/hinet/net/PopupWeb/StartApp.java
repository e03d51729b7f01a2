package gpc.myweb.hinet.net.PopupWeb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BookmarksProvider;
import standin.LicenceServer;

/**
 * Starts the app under Robolectric as Android does and prints what each screen shows: the
 * launcher's EULA, the settings screen after Agree, then a popup window opened on the URL given
 * with -Durl (through the VIEW intent that PopupWeb_Browser takes). Not part of the test run; the
 * README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Only when no licence URL is given does it start a LicenceServer on port 0, so the OS
		// picks a free port and url() reports it; the server is not stopped anywhere in this
		// method.
		if (System.getProperty("popupweb.licence.url") == null)
			System.setProperty("popupweb.licence.url", new LicenceServer(0).url());
		// Registered before any activity is built, so a query to the authority "browser" during
		// setup already finds a provider.
		Robolectric.setupContentProvider(BookmarksProvider.class, "browser");
		Application app = RuntimeEnvironment.getApplication();

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		EULA eula = Robolectric.buildActivity(EULA.class, launcher).setup().get();
		print("EULA screen", eula.getWindow().getDecorView());
		eula.checkBox.setChecked(true);
		eula.agreeButton.performClick();
		System.out.println("(ticked the box and pressed " + eula.agreeButton.getText() + ")");

		// Robolectric only records startActivity calls, so the settings screen is built from the
		// intent that the Agree click recorded.
		PopupWebActivity settings = Robolectric.buildActivity(PopupWebActivity.class,
				shadowOf(eula).getNextStartedActivity()).setup().get();
		// Waits at most 300 × 20 ms = 6 s for the progress dialog to close, idling the main looper
		// on each pass so posted work can run; after that it prints whatever is shown.
		for (int i = 0; i < 300 && settings.progressDialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("\n== Settings screen");
		printPreferences(settings.getPreferenceScreen(), "");
		// This is the last AlertDialog shown anywhere in the run, so the isShowing check leaves
		// out one that is already dismissed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("\n== Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
			// Lists the buttons in the order negative, neutral, positive, leaving out absent or
			// hidden ones.
			for (int b : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE })
				if (dialog.getButton(b) != null && dialog.getButton(b).getVisibility() == View.VISIBLE)
					System.out.println("[" + dialog.getButton(b).getText() + "]");
			dialog.dismiss();
		}

		String url = System.getProperty("url", "https://example.org/");
		Robolectric.buildActivity(PopupWeb_Browser.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
		// The recorded service start names the PopupWebService subclass, which is loaded by class
		// name so whichever subclass the activity chose is the one built.
		Intent start = shadowOf(app).getNextStartedService();
		@SuppressWarnings("unchecked")
		Class<? extends PopupWebService> cls = (Class<? extends PopupWebService>) Class.forName(start.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1, as for a first start; idling
		// afterwards lets posted view work finish before printing.
		PopupWebService window = Robolectric.buildService(cls, start).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		print("Popup window " + window.windowId, window.rootView);
		System.out.println("page loading: " + shadowOf(window.webView).getLastLoadedUrl());
	}

	private static void print(String title, View root) {
		System.out.println("\n== " + title);
		printTexts(root);
	}

	/**
	 * A hidden view hides its whole subtree. Clickable text is bracketed, so a disabled button
	 * "Agree" prints "[Agree] (disabled)"; an empty field with hint "Name" prints "(Name)"; empty
	 * text with no hint prints nothing.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() == 0 && ((TextView) v).getHint() != null)
				text = "(" + ((TextView) v).getHint() + ")";
			String kind = v.isClickable() ? "[" + text + "]" + (v.isEnabled() ? "" : " (disabled)") : text.toString();
			if (text.length() > 0)
				System.out.println(kind);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
		}
	}

	/**
	 * Prints "title - summary" for each preference, indenting two more spaces per nested group
	 * level; a null title prints as "null".
	 */
	private static void printPreferences(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			System.out.println(indent + p.getTitle() + (p.getSummary() != null ? " - " + p.getSummary() : "")
					+ (p.isEnabled() ? "" : " (disabled)"));
			if (p instanceof PreferenceGroup)
				printPreferences((PreferenceGroup) p, indent + "  ");
		}
	}
}
