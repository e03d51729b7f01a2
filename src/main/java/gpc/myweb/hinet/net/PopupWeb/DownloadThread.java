/*
 * Streams a URL into a file in the storage folder on its own thread and reports to the owning
 * service's handler after every chunk. Only a finished download sends the final message; on any
 * failure the partial file is deleted and nothing more is sent.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.net.Uri;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file into the storage folder, posting message 41 (arg1 bytes so far, arg2 size) as
 * it goes and then 4 with the saved file's URI to the service's handler.
 */
final class DownloadThread extends Thread {

	final DownloadStartListener listener;
	private final String fileName;
	private final String url;

	DownloadThread(DownloadStartListener listener, String fileName, String url) {
		this.listener = listener;
		this.fileName = fileName;
		this.url = url;
	}

	@Override
	public final void run() {
		ServiceMessageHandler handler = listener.service.handler;
		File file = new File(PopupHelper.getStoragePath(), fileName);
		try {
			URLConnection connection = new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length, so arg2 of every progress
			// message is then -1.
			int size = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int count;
			try {
				// read returns -1 at the end of the stream; the > 0 test also stops on a
				// zero-length read.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
					done += count;
					handler.sendMessage(handler.obtainMessage(41, done, size));
				}
			} finally {
				in.close();
				out.close();
			}
			// Sent only after both streams are closed, so the file is complete when the URI
			// arrives.
			handler.sendMessage(handler.obtainMessage(4, Uri.fromFile(file).toString()));
		} catch (Exception e) {
			e.printStackTrace();
			// Removes whatever part was written; when the failure came before the file was opened,
			// nothing is there to delete.
			file.delete();
		}
	}
}
