/*
 * Offers a stored file path to sharing apps. It builds a PNG send intent that carries the path
 * both as text and as a file URI stream, wraps it in a chooser, and starts that chooser as a new,
 * cleared task, because the start comes from a service rather than an activity.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class ShareImageListener implements DialogInterface.OnClickListener {

	final PopupWebService service;
	private final String text;

	ShareImageListener(PopupWebService popupWebService, String text) {
		service = popupWebService;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(text)));
		Intent chooser = Intent
				.createChooser(share, service.getString(R.string.send));
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		service.startActivity(chooser);
	}
}
