/*
 * Decline button of the EULA screen: asks the system to uninstall this app's own package, then
 * closes the screen whether or not that request could be started.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class EulaDeclineListener implements View.OnClickListener {

  final EULA eula;

  EulaDeclineListener(EULA e) {
    eula = e;
  }

  @Override
  public final void onClick(View v) {
    try {
      Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
          + eula.context.getPackageName()));
      intent.putExtra("com.android.settings.changed", true);
      intent.putExtra("chg", true);
      eula.startActivity(intent);
    } catch (Exception e) {
    }
    eula.finish();
  }
}
