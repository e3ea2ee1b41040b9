/*
 * Runs DownloadThread against a local HTTP server that serves a zero-filled body of the given
 * size, then checks the cached file's path and length and how often the callback fires. download
 * starts the thread, waits for it, then idles the main looper, so anything the thread posted
 * through its Handler has run before the assertions.
 */
package com.zalralor.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.TestSupport;
import com.zalralor.helpers.App;
import com.zalralor.models.DataRow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {

	private HttpServer server;

	private DownloadThread download(String guid, int size, AtomicInteger calls) throws Exception {
		server = TestSupport.serve(new byte[size]);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/track.mp3";
		DataRow item = new DataRow(new JSONObject().put("guid", guid).put("music_url", url));
		DownloadThread thread = new DownloadThread(App.get(), new Handler(Looper.getMainLooper()), item, calls::incrementAndGet);
		thread.start();
		// Waits at most ten seconds, so a stuck download fails the isDone assert instead of
		// hanging the test.
		thread.join(10000);
		// Posts to the main looper run only when the test idles it; idleFor also advances the
		// clock two seconds, so delayed posts run too.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		return thread;
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void longStreamIsCachedAndCallsBackOnce() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		DownloadThread thread = download("g1", 200000, calls);
		assertTrue(thread.isDone());
		assertEquals(new File(App.get().getCacheDir(), "livestream/g1.mp3").getAbsolutePath(), thread.getPath());
		assertEquals(200000, Files.readAllBytes(new File(thread.getPath()).toPath()).length);
		assertEquals(1, calls.get());
		assertTrue(thread.getFd().valid());
	}

	@Test
	public void shortStreamNeverCallsBack() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		DownloadThread thread = download("g2", 1000, calls);
		assertTrue(thread.isDone());
		assertEquals(1000, new File(thread.getPath()).length());
		assertEquals(0, calls.get());
	}
}
