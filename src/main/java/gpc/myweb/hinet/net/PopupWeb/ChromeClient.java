/*
 * Shows the page's JavaScript alert, confirm and prompt calls as system-alert dialogs built on the
 * service's context, and drives the service's progress bar from load progress. Each dialog gets
 * listeners that resolve the JsResult on both exits, a button or a back-dismiss. If building or
 * showing a dialog throws, the result is cancelled at once so the page's script is not left
 * waiting.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

final class ChromeClient extends WebChromeClient {

	final PopupWebService service;
	
	ChromeClient(PopupWebService service) {
		this.service = service;
	}
	
	@Override
	public final boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(service.context)
					.setTitle(service.getDialogTitle(url))
					.setMessage(message)
					.setPositiveButton(R.string.ok, new AlertOkListener(this, result))
					.setOnCancelListener(new AlertOkListener(this, result))
					.create();
			// This window type lets the dialog appear over other apps without belonging to an
			// activity. If show() still fails, the catch cancels the result.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			result.cancel();
		}
		// Returning true tells WebView the dialog is handled here. The JsResult must then be
		// resolved by a listener, or by the catch when the dialog can't show, or the page's script
		// keeps waiting.
		return true;
	}

	@Override
	public final boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(service.context)
					.setTitle(service.getDialogTitle(url))
					.setMessage(message)
					.setPositiveButton(R.string.ok, new JsConfirmOkListener(this, result))
					.setNegativeButton( R.string.cancel, new JsConfirmCancelListener(this, result))
					.setOnCancelListener(new JsConfirmCancelListener(this, result))
					.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// A confirm() that cannot be shown returns false to the page.
			result.cancel();
		}
		return true;
	}

	@Override
	public final boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		Log.i("gpc", "onJsPrompt");
		try {
			// The prompt layout supplies the input field, prefilled with the page's default value,
			// and the text view for the message.
			View promptView = LayoutInflater.from(service.context).inflate(R.layout.js_prompt, null);
			EditText input = (EditText)promptView.findViewById(R.id.value);
			input.setText(defaultValue);
			((TextView)promptView.findViewById(R.id.message)).setText(message);
			// Cancel and back-dismiss use separate listeners, but both cancel the result, so the
			// page's prompt() returns null either way.
			AlertDialog dialog = new AlertDialog.Builder(service.context)
					.setTitle(service.getDialogTitle(url))
					.setView(promptView)
					.setPositiveButton(R.string.ok, new JsPromptOkListener(this, result, input))
					.setNegativeButton(R.string.cancel, new JsPromptCancelListener(this, result))
					.setOnCancelListener(new JsPromptDismissListener(this, result))
					.create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			result.cancel();
		}
		return true;
	}

	/**
	 * The bar is made visible whenever progress is below 100 while hidden, is updated on every
	 * call, and is hidden at exactly 100. For example, 40 shows the bar at 40%, and 100 fills it
	 * and then hides it.
	 */
	@Override
	public final void onProgressChanged(android.webkit.WebView view, int progress) {
		if (progress < 100 && service.progressBar.getVisibility() == View.GONE) {
			service.progressBar.setVisibility(View.VISIBLE);
		}
		service.progressBar.setProgress(progress);
		if (progress == 100) {
			service.progressBar.setVisibility(View.GONE);
		}
	}

}
