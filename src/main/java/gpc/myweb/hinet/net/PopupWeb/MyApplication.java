/*
 * Records the app's private files folder at process start, so code anywhere can build file paths
 * from dataPath.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.Application;

public class MyApplication extends Application {
	/** The app's files folder, ending in "/". */
	public static String dataPath;

	@Override
	public void onCreate() {
		super.onCreate();
		dataPath = getFilesDir().getAbsolutePath() + "/";
	}
}
