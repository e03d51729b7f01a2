/*
 * Applies a change of the quick-launch checkbox to the activity at once, storing the new value and
 * applying it; every change is accepted by returning true.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.preference.Preference;

final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

  final PopupWebActivity activity;

  PreferenceChangeListener(PopupWebActivity a) {
    activity = a;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object value) {
    if (preference == activity.quickLaunchCheckBox) {
      activity.quickLaunch = (Boolean) value;
      activity.applyQuickLaunch();
    }
    return true;
  }
}
