/*
 * Shares a fixed string as plain text through a chooser, started with the new-task flag that a
 * start from a service context needs. It then stops the service instance, so choosing this action
 * also ends the service.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.DialogInterface;
import android.content.Intent;

final class ShareTextListener implements DialogInterface.OnClickListener {

	final PopupWebService service;
	private final String text;

	ShareTextListener(PopupWebService popupWebService, String text) {
		service = popupWebService;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent
				.createChooser(share, service.instance
						.getString(R.string.share_url));
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(chooser);
		service.instance.stopSelf();
	}
}
