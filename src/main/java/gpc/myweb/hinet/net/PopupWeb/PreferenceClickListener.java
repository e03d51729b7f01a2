/*
 * Handles clicks on the settings screen by comparing the clicked preference with the activity's
 * preference fields. Change log and purchase open dialogs. About opens a local page in the popup
 * service. Rate and EULA launch activities. The three clear entries delete stored files under
 * MyApplication.dataPath and confirm with a toast.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.io.File;
import java.io.FilenameFilter;

final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

  final PopupWebActivity activity;

  PreferenceClickListener(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    if (preference == activity.changeLogPref)
      PopupHelper.showDialog(activity.activity, R.string.change_log,
          activity.changelog, null, false);
    else if (preference == activity.clearHistoryPref) {
      // The delete result is not checked; the toast shows even if the file was absent.
      File f = new File(MyApplication.dataPath + "/history");
      f.delete();
      Toast.makeText(
          activity.activity,
          preference.getTitle() + "\n" + activity.activity.getString(R.string.clear_ok),
          Toast.LENGTH_SHORT).show();
    } else if (preference == activity.clearTabsPref) {
      // Removes the tab files tab0 through tab10, 11 in all, then every readable, non-empty .png
      // file directly in dataPath.
      for (int index = 0; index <= 10; index++) {
        File f = new File(MyApplication.dataPath + "/tab" + index);
        f.delete();
      }
      FilenameFilter filter = new PngFileFilter();
      File dir = new File(MyApplication.dataPath);
      File[] files = dir.listFiles(filter);
      for (File file : files)
        file.delete();
      Toast.makeText(
          activity.activity,
          preference.getTitle() + "\n" + activity.activity.getString(R.string.clear_ok),
          Toast.LENGTH_SHORT).show();
    } else if (preference == activity.clearUrlPref) {
      File f = new File(MyApplication.dataPath + "/url");
      f.delete();
      Toast.makeText(
          activity.activity,
          preference.getTitle() + "\n" + activity.activity.getString(R.string.clear_ok),
          Toast.LENGTH_SHORT).show();
    } else if (preference == activity.purchasePref)
      activity.showPurchaseDialog();
    else if (preference == activity.aboutPref)
      PopupHelper.startPopupService(activity.activity,
          "file:///android_asset/about.html");
    else if (preference == activity.rateAppPref)
      try {
        // Opens a market search URI; if no app handles it, the exception is swallowed.
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://search?q=pub:ExampleDev"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      } catch (Exception e) {
      }
    else if (preference == activity.eulaPref)
      try {
        Intent intent = new Intent(activity.activity, EULA.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // from_settings makes the EULA screen only close on accept, without recording acceptance
        // again, as EulaAcceptListener shows.
        intent.putExtra("from_settings", true);
        activity.startActivity(intent);
      } catch (Exception e) {
      }
    // Returning false reports the click as not handled, so the default preference handling still
    // runs.
    return false;
  }
}
