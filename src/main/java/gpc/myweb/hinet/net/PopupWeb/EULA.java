/*
 * Decides at launch whether to skip straight to settings: a stored eula_value of 13 with no
 * from_settings extra hands off at once. Otherwise it shows the agreement text from assets and
 * leaves both buttons disabled, with listeners attached to the check box and buttons.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

/**
 * The launcher: shows the EULA until it is agreed to (eula_value 13), then opens the settings
 * screen. Opened from settings it only shows the text again.
 */
public class EULA extends Activity {
	Context context;
	CheckBox checkBox;
	Button agreeButton;
	Button disagreeButton;
	boolean fromSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		fromSettings = getIntent().getBooleanExtra("from_settings", false);
		// from_settings is tested first, so the text still shows from settings after the user has
		// agreed.
		if (!fromSettings && PreferenceManager.getDefaultSharedPreferences(this).getInt("eula_value", 0) == 13) {
			// The return skips setContentView; run has already called finish.
			run();
			return;
		}
		setContentView(R.layout.eula);
		((TextView) findViewById(R.id.eula_text)).setText(PopupHelper.loadAssetText("eula.txt", "utf-8", this));
		checkBox = (CheckBox) findViewById(R.id.eula_check);
		agreeButton = (Button) findViewById(R.id.agree);
		disagreeButton = (Button) findViewById(R.id.disagree);
		// Both buttons start disabled before any listener is attached.
		agreeButton.setEnabled(false);
		disagreeButton.setEnabled(false);
		checkBox.setOnCheckedChangeListener(new EulaCheckListener(this));
		agreeButton.setOnClickListener(new EulaAcceptListener(this));
		disagreeButton.setOnClickListener(new EulaDeclineListener(this));
	}

	void run() {
		// Finishing after starting settings keeps this screen out of the back stack.
		startActivity(new Intent(this, PopupWebActivity.class));
		finish();
	}
}
