/*
 * Handles a WebView download in one of two ways, chosen by the service's openExternally flag: it
 * hands the URL to whatever app can view it, or it guesses a file name and downloads on a separate
 * DownloadThread.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

final class DownloadStartListener implements DownloadListener {

  final PopupWebService service;

  DownloadStartListener(PopupWebService s) {
    service = s;
  }

  @Override
  public final void onDownloadStart(String url, String userAgent,
      String content, String mimetype, long contentLength) {
    if (service.openExternally) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the activity start from a context that is not itself an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.context.startActivity(intent);
      } catch (Exception e) {
        // A failure such as no app handling the URI is shown as a message instead of being thrown.
        service.showMessage(e.toString());
      }
    } else {
      String filename = URLUtil.guessFileName(url, content, mimetype);
      new DownloadThread(this, filename, url).start();
    }
  }
}
