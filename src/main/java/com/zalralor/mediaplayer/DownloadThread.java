/*
 * Downloads the item's music URL into a cache file named after its GUID, on a background-priority
 * thread. Once enough bytes are written it posts the caller's callback, so playback can begin from
 * the partly written file via getPath() or getFd(). The done flag ends the loop early and reports
 * when the download has finished.
 */
package com.zalralor.mediaplayer;

import android.content.Context;
import android.os.Handler;

import com.zalralor.app_80075.R;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

public class DownloadThread extends Thread {
	public static final String TAG = DownloadThread.class.getName();
	/**
	 * 160000 bytes is about 156 KiB, or 157 reads of the 1024-byte buffer.
	 */
	public static final int BUFFER_BEFORE_PLAY = 160000;
	public static final String SAVE_DIR = "/livestream";
	private DataRow item;
	private File dir;
	private File file;
	private String fileName;
	/**
	 * Volatile because done() may be called from another thread while run() reads the flag in its
	 * loop.
	 */
	private volatile boolean done = false;
	private URLConnection connection;
	private long currPos;
	private Handler handler;
	private boolean notified = false;
	private Runnable callback;
	private Context context;
	// Kept open so the descriptor from getFd() stays valid.
	private FileInputStream fis;

	public DownloadThread(Context context, Handler handler, DataRow item, Runnable callback){
		super(Strings.build(TAG, "->", "constructor"));
		this.callback = callback;
		this.context = context;
		this.item = item;
		this.handler = handler;
		// Only built here; the request is made when run() calls getInputStream().
		connection = HttpClient.get().makeUrlConnection(item.getValue(R.string.K_MUSIC_URL));
		buildFileName();
	}
	
	@Override
	public void run(){
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try (FileOutputStream fOut = new FileOutputStream(file);
				InputStream is = connection.getInputStream()) {
			int numRead;
			byte[] buffer = new byte[1024];
			while ((numRead = is.read(buffer)) != -1) {
				// Checked after a read returns, so a stop request takes effect only after the next
				// block arrives, and that block is discarded.
				if (done) break;
				fOut.write(buffer, 0, numRead);
				currPos += numRead;
				// start playback once enough data has been buffered
				if(currPos >= BUFFER_BEFORE_PLAY && !notified){
					// Runs at most once per download, a second later on the handler's thread. If
					// the stream ends or fails before BUFFER_BEFORE_PLAY bytes, callback is never posted.
					handler.postDelayed(callback, 1000);
					notified = true;
				}
			}

		} catch (Exception e) {
			L.e(TAG, "", e);
		}
		// Marks the thread done whether the stream ended, failed or was stopped.
		done();
	}
	
	public void buildFileName(){
		// The same GUID maps to the same file, which FileOutputStream truncates on the next
		// download.
		fileName = item.getValue(R.string.K_GUID) + ".mp3";
		dir = new File(context.getCacheDir() + SAVE_DIR);
		dir.mkdirs();
		file = new File(dir.getAbsolutePath(), fileName);
	}
	
	public void done(){
		done = true;
	}
	
	public boolean isDone(){
		return done;
	}

	public String getPath() {
		return file.getAbsolutePath();		
	}

	public FileDescriptor getFd() {
		FileDescriptor fd = null;
		try {
			// Each call opens a new stream into fis; if the file does not exist yet, the exception
			// is logged and null is returned.
			fis = new FileInputStream(file);
			fd = fis.getFD();
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
		return fd;
	}
	
}
