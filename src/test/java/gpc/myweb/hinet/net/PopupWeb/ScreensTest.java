package gpc.myweb.hinet.net.PopupWeb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	@Test
	public void firstStartShowsEulaAndAgreeOpensSettings() {
		EULA eula = Robolectric.buildActivity(EULA.class, launcher()).setup().get();
		assertTrue(((TextView) eula.findViewById(R.id.eula_text)).getText().toString().contains("licence agreement"));
		assertFalse(eula.agreeButton.isEnabled());
		assertFalse(eula.disagreeButton.isEnabled());
		eula.checkBox.setChecked(true);
		assertTrue(eula.agreeButton.isEnabled() && eula.disagreeButton.isEnabled());
		eula.checkBox.setChecked(false);
		assertFalse(eula.agreeButton.isEnabled());
		eula.checkBox.setChecked(true);
		eula.agreeButton.performClick();
		assertEquals(13, PreferenceManager.getDefaultSharedPreferences(app()).getInt("eula_value", 0));
		assertEquals(PopupWebActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		assertTrue(eula.isFinishing());
	}
}
