/*
 * Process-wide music player. play copies a playlist and starts the notification service; playItem
 * cancels any running download, releases the old player and starts a DownloadThread for the item.
 * Its callback starts the player only if no later item replaced it. Every state change goes to the
 * registered observers, and a connectivity receiver registered on the App reports network changes
 * to them as well.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one music player: plays a playlist's items from their cached downloads and tells its
 * observers each state and connectivity change.
 */
public class MediaPlayerHelper {

	public static final String TAG = MediaPlayerHelper.class.getName();

	private static MediaPlayerHelper instance;

	private final App app;
	/**
	 * A main-looper handler passed to every DownloadThread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<MediaPlayerObserverAdapter> observers = new ArrayList<>();
	private List<DataRow> playlist = new ArrayList<>();
	private int position;
	/**
	 * Counts calls to playItem; each download keeps the number it started with.
	 */
	private int loads;
	private DownloadThread download;
	private MediaPlayer player;

	private MediaPlayerHelper(App app) {
		this.app = app;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Iterates a copy, so an observer can unregister itself inside its callback.
				for (MediaPlayerObserverAdapter observer : new ArrayList<>(observers)) {
					observer.handleNetworkStateChanged(Utils.isNetworkUp());
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized MediaPlayerHelper getInstance() {
		// A new instance is built when App.get() returns a different Application from the one this
		// instance registered with.
		if (instance == null || instance.app != App.get()) {
			instance = new MediaPlayerHelper(App.get());
		}
		return instance;
	}

	public void registerObserver(MediaPlayerObserverAdapter observer) {
		observers.add(observer);
	}

	public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
		observers.remove(observer);
	}

	/**
	 * Plays the item at position of the playlist, which replaces the one before, and starts the
	 * player notification.
	 */
	public void play(List<DataRow> items, int position) {
		// Copied so that later changes to the caller's list do not affect the playlist. position
		// must be a valid index into items, or playItem throws.
		playlist = new ArrayList<>(items);
		app.startService(new Intent(app, MediaPlayerNotificationService.class));
		// SHOW_NEXT when there is more than one item, so a next control makes sense.
		notifyState(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
		playItem(position);
	}

	public void playNextItem() {
		if (!playlist.isEmpty()) {
			// Wraps to the start: with 3 items at position 2, the next is 0. A single item plays
			// again.
			playItem((position + 1) % playlist.size());
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void togglePlay() {
		if (isPlaying()) {
			pause();
		} else if (player != null) {
			player.start();
			notifyState(MediaPlayerStates.PLAYING);
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
			notifyState(MediaPlayerStates.PAUSED);
		}
	}

	public DataRow getCurrentPlayingItem() {
		// Valid only after play with a non-empty list; an empty playlist throws
		// IndexOutOfBoundsException.
		return playlist.get(position);
	}

	public int getPlaylistCount() {
		return playlist.size();
	}

	/**
	 * Stops what plays, downloads the item and plays it once enough of it is cached.
	 */
	private void playItem(int index) {
		if (download != null) {
			// The previous download is ended so it stops feeding an item that is no longer
			// current.
			download.done();
		}
		if (player != null) {
			player.release();
			player = null;
		}
		position = index;
		notifyState(MediaPlayerStates.LOADING);
		// Example: play item A (load 1), then item B (load 2) before A finishes. A's callback sees
		// 1 != 2 and plays nothing.
		final int load = ++loads;
		download = new DownloadThread(app, handler, playlist.get(index), new Runnable() {
			@Override
			public void run() {
				// A download that another item replaced plays nothing.
				if (load == loads) {
					// load == loads guarantees download is still the thread that ran this
					// callback.
					startPlayer(download.getPath());
				}
			}
		});
		download.start();
	}

	private void startPlayer(String path) {
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only reports completion; advancing is left to observers via playNextItem.
					notifyState(MediaPlayerStates.COMPLETED);
				}
			});
			// prepare blocks until the file is ready, on the thread that runs the download's
			// callback.
			player.prepare();
			player.start();
			notifyState(MediaPlayerStates.PLAYING);
		} catch (Exception e) {
			L.e(TAG, "Cannot play " + path, e);
			// After a failure player is null, so togglePlay and pause do nothing until another
			// item is played.
			player = null;
			notifyState(MediaPlayerStates.IDLE);
		}
	}

	private void notifyState(MediaPlayerStates state) {
		// Copied for the same reason as in the connectivity receiver: an observer may unregister
		// while being notified.
		for (MediaPlayerObserverAdapter observer : new ArrayList<>(observers)) {
			observer.handleStateChanged(state);
		}
	}
}
