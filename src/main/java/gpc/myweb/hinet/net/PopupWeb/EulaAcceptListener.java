/*
 * Accept button of the EULA screen: when opened from settings it only closes the screen; otherwise
 * it records acceptance in the default shared preferences and carries on through eula.run().
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class EulaAcceptListener implements View.OnClickListener {

  final EULA eula;

  EulaAcceptListener(EULA e) {
    eula = e;
  }

  @Override
  public final void onClick(View v) {
    if (eula.fromSettings)
      eula.finish();
    else {
      SharedPreferences prefs = PreferenceManager
          .getDefaultSharedPreferences(eula.context);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("eula_value", 13);
      // commit writes synchronously, so the flag is stored before run() proceeds.
      editor.commit();
      eula.run();
    }
  }
}
