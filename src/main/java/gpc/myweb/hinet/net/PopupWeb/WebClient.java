package gpc.myweb.hinet.net.PopupWeb;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.util.Calendar;

final class WebClient extends WebViewClient {
	
	final PopupWebService service;
	
	WebClient(PopupWebService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
		try {
			View authView = LayoutInflater.from(service.context).inflate(R.layout.auth, null);
			EditText usernameField = (EditText)authView.findViewById(R.id.username);
			EditText passwordField = (EditText)authView.findViewById(R.id.password);
			// The dialog title is the host followed by the realm in quotes.
			AlertDialog dialog = new AlertDialog.Builder(service.context)
					.setTitle(host + " \"" + realm + "\"")
					.setView(authView)
					.setPositiveButton(R.string.ok, new AuthOkListener(this, usernameField, passwordField, handler))
					.setNegativeButton(R.string.cancel, new AuthCancelListener(this, handler))
					.setOnCancelListener(new AuthDismissListener(this, handler))
					.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// If the dialog cannot be shown, the request is cancelled so the load does not wait
			// for credentials.
			handler.cancel();
		}
	}

	@Override
	public final void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final void onPageFinished(android.webkit.WebView view, String url) {
		boolean found = false;
		service.loading = false;
		if (!url.equals("about:blank2")) {
			String title;
			Calendar calendar;
			if (service.htmlViewerEnabled)
				view.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerText);");
			// A URL starting with WebView.tag has that prefix removed before it is shown, recorded
			// and passed to the superclass.
			if (url.startsWith(WebView.tag)) {
				url = url.substring(WebView.tag.length());
				service.urlInput.setText(url);
			}
			super.onPageFinished(view, url);
			title = view.getTitle();
			// A page with no title is recorded under its URL.
			if (title == null)
				title = url;
			service.onPageLoaded();
			// The bundled about page is never recorded. A history entry with the same URL is
			// updated in place with the new title and time, so revisiting a page adds no
			// duplicate. Otherwise a new entry is appended.
			if (!url.equals("file:///android_asset/about.html")) {
				calendar = Calendar.getInstance();
				for (int index = 0; index < service.history.size(); index++) {
					WebEntry entry = service.history.get(index);
					if (entry.url.equals(url)) {
						entry.title = title;
						entry.time = calendar.getTimeInMillis();
						service.history.set(index, entry);
						found = true;
						break;
					}
				}
				if (!found) {
					service.history.add(new WebEntry(title, url, calendar.getTimeInMillis()));
				}
				PopupHelper.saveHistory(service.history);
			}
			service.pageState = service.getPageState();
			// The value is 2879 plus this window's id, so each window posts its own value. Window
			// 3, for example, posts 2882.
			service.postUpdate(2879+service.windowId);
		}
	}

	@Override
	public final void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
		service.loading = true;
		super.onPageStarted(view, url, favicon);
		if (!url.equals("about:blank2")) {
			service.onLoadStarted();
			service.currentUrl = url;
			service.urlInput.setText(service.currentUrl);
		}
	}
	
	@Override
	public final void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
		// Any SSL error cancels the load rather than proceeding.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		// A null URL is consumed without loading anything.
		if (url == null)
			return true;
		if (url.startsWith("javascript:window.HtmlViewer.showHTML"))
			return false;
		// Dial intents open the dialer with the number and load nothing in the page. A failed
		// start is still reported as handled.
		if (url.startsWith("tel:")) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				// NEW_TASK is needed to start an activity from a non-activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.context.startActivity(intent);
				service.onExternalIntentStarted();
				return true;
			} catch (Exception e) {
				return true;
			}
		}

		// mailto: links need an @. The text after the 7-character scheme becomes the single
		// recipient, and the chooser is titled with the full URL. A failed start is ignored, but
		// the link is still consumed.
		if (url.startsWith("mailto:") && url.contains("@")) {
			try {
				String address = url.substring(7);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
				Intent chooser = Intent.createChooser(sendIntent, url);
				chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.context.startActivity(chooser);
			} catch (Exception e) {
			}
			service.onExternalIntentStarted();
			return true;
		}

		// about:blank is consumed without being loaded.
		if (url.equals("about:blank"))
			return true;
		if (url.equals("file:///android_asset/@goto_settings"))
			service.showSettings();
		else if (url.equals("file:///android_asset/@goto_bookmark"))
			service.showBookmarks();
		else if (url.equals("file:///android_asset/@goto_history"))
			service.showHistory();
		else if (service.openLinksViaAddressBar && !service.currentUrl.equals(url)) {
				service.urlInput.setText(url);
				service.loadInputUrl();
		} else {
			// Loading here and returning true means the web view never loads a URL on its own, and
			// currentUrl is set before the page starts.
			view.loadUrl(url);
			service.currentUrl = url;
		}
		return true;
	}
}
