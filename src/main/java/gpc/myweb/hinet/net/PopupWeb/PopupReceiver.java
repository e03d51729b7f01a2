/*
 * Broadcast receiver for the popup web service that reacts to four actions. A pause broadcast
 * resets the dummy. A Show broadcast, suffixed with the service's showSuffix, makes the popup
 * visible. A DummyCreate2 broadcast rebuilds the dummy. A Keys broadcast moves through WebView
 * history for the media next and previous keys. Once the service is released, every broadcast is
 * ignored.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

final class PopupReceiver extends BroadcastReceiver {

  final PopupWebService service;

  PopupReceiver(PopupWebService s) {
    super();
    service = s;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (service.released)
      return;
    String action = intent.getAction();
    if (action.equals("gpc.myweb.hinet.net.PopupPlayer.Web.onPause")) {
      // A pause only matters while a dummy is active and the popup container is not GONE.
      if (!service.dummyActive)
        return;
      if (service.popupContainer.getVisibility() == View.GONE)
        return;
      // The dummy is signalled before the flag is cleared, then hidden and initialised again.
      Dummy.sendHandlerMessage();
      service.dummyActive = false;
      service.hideDummy();
      service.initDummy();
    } else if (action
        .equals("gpc.myweb.hinet.net.PopupPlayer.Web.Show" + service.showSuffix)) {
      try {
        // The start URL is set even when the popup is already visible; visibility only changes
        // when the container was GONE.
        service.setStartUrl(true);
        if (service.popupContainer.getVisibility() == View.GONE) {
          service.rootView.setVisibility(View.VISIBLE);
          service.popupContainer.setVisibility(View.VISIBLE);
          if (service.dummyActive)
            service.showDummy();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (service.dummyActive
        && action.equals("gpc.myweb.hinet.net.PopupPlayer.Web.DummyCreate2")) {
      service.hideDummy();
      service.initDummy();
      service.setStartUrl(true);
    } else if (action.equals("gpc.myweb.hinet.net.PopupPlayer.Web.Keys")) {
      try {
        // A missing keyCode gives 0, which falls to default and does nothing.
        int code = intent.getIntExtra("keyCode", 0);
        switch (code) {
          case KeyEvent.KEYCODE_MEDIA_NEXT:
            if (service.webView.canGoForward()) {
              service.webView.goForward();
              // onNavigated runs only after an actual move in history.
              service.onNavigated();
            }
            break;
          case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            if (service.webView.canGoBack()) {
              service.webView.goBack();
              service.onNavigated();
            }
            break;
          default:
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
