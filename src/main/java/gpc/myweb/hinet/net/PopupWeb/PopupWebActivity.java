/*
 * Builds the settings list from the preferences resource and sends clicks on eight entries to one
 * shared listener and quick-launch changes to another. It applies the saved quick-launch state at
 * once. It then starts a licence check on InitThread behind an indeterminate progress dialog and
 * sets up in-app billing, whose purchase flow returns through onActivityResult. setPurchased keeps
 * the stored SKU list and popupWebEnabled in step and asks the UI handler to refresh.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import gpc.myweb.hinet.net.PopupWeb.billing.IabHelper;
import gpc.myweb.hinet.net.PopupWeb.billing.Purchase;
import gpc.myweb.hinet.net.SmartDialTW.SmartDialTW;
import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen, opened after the EULA. On create it checks the licence behind a progress
 * dialog (InitThread, then UiHandler message 8) and sets up billing.
 */
public class PopupWebActivity extends PreferenceActivity {
	/**
	 * Static so the popup service can read it when a window starts; here only setPurchased sets
	 * it.
	 */
	public static boolean popupWebEnabled = false;

	Activity activity;
	Preference changeLogPref;
	Preference clearHistoryPref;
	Preference clearTabsPref;
	Preference clearUrlPref;
	Preference purchasePref;
	Preference aboutPref;
	Preference rateAppPref;
	Preference eulaPref;
	Preference proOptionsPref;
	CheckBoxPreference quickLaunchCheckBox;
	boolean quickLaunch;
	String changelog;
	UiHandler handler;
	ProgressDialog progressDialog;
	boolean licensed = false;
	IabHelper billing;
	List<String> inAppPurchases;
	int purchaseRequestCode = 10001;
	SetupInventoryListener inventoryListener;
	PurchaseClickListener payClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		addPreferencesFromResource(R.xml.preferences);
		quickLaunchCheckBox = (CheckBoxPreference) findPreference("quick_launch");
		changeLogPref = findPreference("change_log");
		clearHistoryPref = findPreference("clear_history");
		clearTabsPref = findPreference("clear_tabs");
		clearUrlPref = findPreference("clear_urls");
		purchasePref = findPreference("purchase");
		aboutPref = findPreference("about");
		rateAppPref = findPreference("rate_app");
		eulaPref = findPreference("eula");
		proOptionsPref = findPreference("pro_options");
		changelog = PopupHelper.loadAssetText("changelog.txt", "utf-8", this);
		PreferenceClickListener clickListener = new PreferenceClickListener(this);
		// proOptionsPref and quickLaunchCheckBox are left out; the check box gets a change
		// listener instead. A key missing from the XML makes findPreference return null and this
		// loop throw.
		for (Preference p : new Preference[] { changeLogPref, clearHistoryPref, clearTabsPref,
				clearUrlPref, purchasePref, aboutPref, rateAppPref, eulaPref })
			p.setOnPreferenceClickListener(clickListener);
		quickLaunchCheckBox.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
		// Read before applyQuickLaunch so the notification matches the saved check box state at
		// start.
		quickLaunch = quickLaunchCheckBox.isChecked();
		applyQuickLaunch();

		handler = new UiHandler(this);
		payClickListener = new PurchaseClickListener(this);
		inventoryListener = new SetupInventoryListener(this);
		// The same empty message 0 is sent again by setPurchased after every change.
		handler.sendEmptyMessage(0);
		progressDialog = ProgressDialog.show(this, null, getString(R.string.checking), true);
		new InitThread(this).start();
		// The helper exists before startSetup runs; onActivityResult checks for null in case a
		// result arrives before this line.
		billing = new IabHelper(new PurchaseFinishedListener(this));
		billing.startSetup(new SetupFinishedListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the billing helper does not claim go to the default handling.
		if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	void applyQuickLaunch() {
		PopupHelper.showNotification(this, quickLaunch);
	}

	void showPurchaseDialog() {
		PopupHelper.showPayDialog(activity, payClickListener);
	}

	/** A purchase counts when it is of this app's product and in the purchased state. */
	static boolean verifyLicense(Purchase purchase) {
		return purchase != null && "popup_web_1".equals(purchase.getSku())
				&& purchase.getPurchaseState() == 0;
	}

	/** Keeps the purchased SKUs, one per "\r", in dataPath + "inapp" as checkLicense reads them. */
	void setPurchased(String sku, boolean found) {
		// Example: the file holds "x\rpopup_web_1" and setPurchased("popup_web_1", false) runs;
		// the list becomes [x], "x" is written, and popupWebEnabled turns false.
		List<String> purchased = new ArrayList<String>();
		String got = SmartDialTW.fRead(MyApplication.dataPath + "inapp");
		if (got != null && got.length() > 0)
			purchased.addAll(Arrays.asList(got.split("\r")));
		// Removing first and re-adding keeps each SKU at most once, however often it is reported;
		// with found false it simply drops the SKU.
		purchased.remove(sku);
		if (found)
			purchased.add(sku);
		// Written back with the same "\r" separator; an empty list writes an empty string, which
		// the read above treats as no purchases.
		SmartDialTW.fWrite(MyApplication.dataPath + "inapp", TextUtils.join("\r", purchased), 0);
		popupWebEnabled = purchased.contains("popup_web_1");
		handler.sendEmptyMessage(0);
	}
}
