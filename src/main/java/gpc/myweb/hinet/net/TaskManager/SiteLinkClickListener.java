/*
 * Dialog button listener that opens a fixed website in a viewing activity, using the context it
 * was built with; showDialog attaches it as the neutral payment button.
 */
package gpc.myweb.hinet.net.TaskManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class SiteLinkClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    SiteLinkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// Any failure to start the activity, such as no app that can view the link, is swallowed,
    	// so the click then does nothing.
    	try{
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.softworks.example"));
    		context.startActivity(i);
    	}catch(Exception e){}
    }

}
