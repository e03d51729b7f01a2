/*
 * Forwards every global layout pass of the observed view tree to the service's globalLayout().
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final PopupWebService service;

  LayoutListener(PopupWebService s) {
    service = s;
  }

  @Override
  public final void onGlobalLayout() {
    service.globalLayout();
  }
}
