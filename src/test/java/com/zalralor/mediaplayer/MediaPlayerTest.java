/*
 * Drives MediaPlayerHelper through MediaPlayerNotificationService under Robolectric: tracks
 * download from a local HTTP server, ShadowMediaPlayer gets fake media info for each cache path,
 * and the service is sent the action intents its notification buttons carry. An observer records
 * every reported state, and each step is checked against that sequence and against the
 * notification's view, ticker and content intent.
 */
package com.zalralor.mediaplayer;

import static com.zalralor.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.TestSupport;
import com.zalralor.app_80075.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.models.DataRow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

	private final int id = MediaPlayerNotificationService.TAG.hashCode();
	private final List<MediaPlayerStates> states = new ArrayList<>();
	/**
	 * The service is expected to control this same shared helper, since the intents sent to the
	 * service are checked through helper.isPlaying.
	 */
	private final MediaPlayerHelper helper = MediaPlayerHelper.getInstance();
	private NotificationManager manager;
	private ServiceController<MediaPlayerNotificationService> service;
	private HttpServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.serve(new byte[170000]);
		service = Robolectric.buildService(MediaPlayerNotificationService.class).create();
		manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Registered before any play call so the first state, SHOW_NEXT or HIDE_NEXT, is captured.
		helper.registerObserver(new MediaPlayerObserverAdapter() {
			@Override
			public void handleStateChanged(MediaPlayerStates state) {
				states.add(state);
			}
		});
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Registers fake media info for the cache path the download writes (livestream/<guid>.mp3, as
	 * DownloadThreadTest checks), so the shadow player accepts that file and reports a track
	 * millis long; track("c", "Green", 500) lasts half a second.
	 */
	private DataRow track(String guid, String song, int millis) throws Exception {
		String path = new File(App.get().getCacheDir(), "livestream/" + guid + ".mp3").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
		return new DataRow(new JSONObject().put("guid", guid).put("title", song).put("artist", "Nina")
				.put("music_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + guid));
	}

	private View shown() {
		// Inflates the first active notification's remote view against the app context so its text
		// and button visibility can be read.
		return manager.getActiveNotifications()[0].getNotification().contentView.apply(App.get(), null);
	}

	private void send(String action) {
		// Delivers one intent through onStartCommand, as a notification button would.
		service.withIntent(new Intent(action)).startCommand(0, 1);
	}

	@Test
	public void playsAndControlsThroughTheNotification() throws Exception {
		// SHOW_NEXT comes first because a second track follows index 0, then LOADING and PLAYING;
		// play also starts the service.
		helper.play(List.of(track("a", "Blue", 60000), track("b", "Red", 60000)), 0);
		assertEquals(MediaPlayerNotificationService.class.getName(), shadowOf(App.get()).getNextStartedService().getComponent().getClassName());
		await(() -> helper.isPlaying());
		assertEquals(List.of(MediaPlayerStates.SHOW_NEXT, MediaPlayerStates.LOADING, MediaPlayerStates.PLAYING), states);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("Now playing Blue - Nina", notification.tickerText.toString());
		View view = shown();
		assertEquals("Blue", ((TextView) view.findViewById(R.id.track)).getText().toString());
		assertEquals("Nina", ((TextView) view.findViewById(R.id.artist)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.pause_button).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.next_button).getVisibility());
		Intent content = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MusicDetailActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("a Nina Blue", content.getStringExtra("guid") + " " + content.getStringExtra("artist") + " " + content.getStringExtra("song"));

		send(MediaPlayerNotificationService.ACTION_PAUSE);
		assertFalse(helper.isPlaying());
		assertEquals(View.VISIBLE, shown().findViewById(R.id.play_button).getVisibility());
		// With this preference off, the notification rebuilt after ACTION_PLAY points its content
		// intent at HomeActivity instead of MusicDetailActivity.
		PreferenceManager.get().setBoolean("has_music_section", false);
		send(MediaPlayerNotificationService.ACTION_PLAY);
		assertTrue(helper.isPlaying());
		assertEquals(HomeActivity.class.getName(), shadowOf(manager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent().getComponent().getClassName());
		send(MediaPlayerNotificationService.ACTION_NEXT);
		// The next track has its own download, so the test waits for the new title and for
		// playback rather than asserting at once.
		await(() -> "Red".equals(((TextView) shown().findViewById(R.id.track)).getText().toString()) && helper.isPlaying());
		send(MediaPlayerNotificationService.ACTION_CANCEL);
		assertFalse(helper.isPlaying());
		assertEquals(0, manager.getActiveNotifications().length);
	}

	@Test
	public void oneTrackEndsHidesNextAndConnectivityRemovesTheNotification() throws Exception {
		// A single 500 ms track: no next track means HIDE_NEXT comes first, and COMPLETED follows
		// on its own soon after playback starts.
		helper.play(List.of(track("c", "Green", 500)), 0);
		await(() -> helper.isPlaying());
		assertEquals(View.GONE, shown().findViewById(R.id.next_button).getVisibility());
		await(() -> states.contains(MediaPlayerStates.COMPLETED));
		assertEquals(MediaPlayerStates.HIDE_NEXT, states.get(0));
		// Clearing the active network and broadcasting CONNECTIVITY_ACTION is expected to make the
		// service drop its notification.
		shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> manager.getActiveNotifications().length == 0);
	}
}
