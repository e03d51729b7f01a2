/*
 * Defers a single-choice list so it runs later, calling the WebView's sendSingleList with the
 * items and the preselected index given at construction.
 */
package gpc.myweb.hinet.net.PopupWeb;

final class SingleListRunnable implements Runnable {

  final WebView webView;
  String[] items;
  int selected;

  public SingleListRunnable(WebView web, String[] i, int s) {
    webView = web;
    items = i;
    selected = s;
  }

  @Override
  public final void run() {
    webView.sendSingleList(items, selected);
  }
}
