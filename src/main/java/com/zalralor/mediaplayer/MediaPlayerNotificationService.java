/*
 * Runs the media player notification: it posts a custom RemoteViews player and reflects
 * MediaPlayerHelper's state changes in it through an observer. The buttons in that view send
 * PendingIntents back to onStartCommand, which turns them into play, pause, next and cancel calls
 * on the helper. A null notification field means no notification is shown: the first PLAYING state
 * creates it and goes foreground, and removeNotification clears it. While the notification exists
 * a Wi-Fi lock is held.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalralor.app_80075.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.AbstractService;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class MediaPlayerNotificationService extends AbstractService {
	public static final String TAG = MediaPlayerNotificationService.class.getName();
	private NotificationManager notificationMan;
	private NotificationCompat.Builder mBuilder;
	private Notification notification;
	private MediaPlayerHelper mediaPlayerHelper;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so state callbacks reach the service
	 * only while it exists.
	 */
	private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
	public static final String ACTION_PLAY = "com.zalralor.devpackage.ACTION_PLAY";
	public static final String ACTION_PAUSE = "com.zalralor.devpackage.ACTION_PAUSE";
	public static final String ACTION_NEXT = "com.zalralor.devpackage.ACTION_NEXT";
	public static final String ACTION_CANCEL = "com.zalralor.devpackage.ACTION_CANCEL";
	/**
	 * One RemoteViews, created on first use and then updated in place by every rebuild and state
	 * change.
	 */
	private RemoteViews notificationPlayer;
	/**
	 * Acquired in createNotification and released in removeNotification.
	 */
	private WifiManager.WifiLock wifiLock;

	@Override
	public void onCreate(){
		super.onCreate();
		mediaPlayerHelper = MediaPlayerHelper.getInstance();
		mediaPlayerHelper.registerObserver(observer);
		notificationMan = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		L.d(TAG, "onCreate()");
	}

	@Override
	public void onDestroy() {
		removeNotification();
		mediaPlayerHelper.unRegisterObserver(observer);
		stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The intent is null when the system restarts this sticky service; nothing is done then.
		if (intent != null) {
			String action = intent.getAction(); 
			if (ACTION_PLAY.equals(action)) {
				// togglePlay is guarded so a stale button press cannot invert the state: PLAY
				// while already playing does nothing.
				if (!mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
					GATrackingHelper.trackPlayTrack();
				}           
			} 
			else if (ACTION_PAUSE.equals(action)) {
				if (mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
				}      
			} 
			else if (ACTION_NEXT.equals(action)) {
				mediaPlayerHelper.playNextItem();
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancel pauses and removes the notification, but the service keeps running.
				mediaPlayerHelper.pause();
				removeNotification();
			}
		}
		return START_STICKY;
	}
	
	private void showPlay(){
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
		}
	}
	
	private void showPause(){
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
		}
	}
	
	private void buildNotification(){
		// Needs a current item and an existing mBuilder, which createNotification provides.
		DataRow item = mediaPlayerHelper.getCurrentPlayingItem();
		String guid = item.getValue(R.string.K_GUID);
		String song = item.getValue(R.string.K_TITLE);
		String artist = item.getValue(R.string.K_ARTIST); 
		String artUrl = UrlUtils.getListImageUrl(item);
		CharSequence tickerText = buildTickerText(artist, song);
		mBuilder.setTicker(tickerText);
		mBuilder.setContent(buildNotificationPlayer(artist, song, artUrl));
		// The tap target depends on the has_music_section preference; both get the same guid,
		// artist and song extras.
		Class<?> cls = prefMan.getBoolean("has_music_section") ? MusicDetailActivity.class : HomeActivity.class;
		Intent notificationIntent = new Intent(this, cls);
		notificationIntent.putExtra("guid", guid);
		notificationIntent.putExtra("artist", artist);
		notificationIntent.putExtra("song", song);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with the latest track.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		notification = mBuilder.build();
	}
	
	private void clearNotification(){
		// Placeholder content: empty artist, the loading text as track and no art, so Glide is
		// skipped.
		mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
		notification = mBuilder.build();
		updateNotification();
	}

	private String buildTickerText(String artist, String song){
		// For song "S" and artist "A" this gives the now_playing text followed by " S - A".
		return Strings.build(getResources().getString(R.string.now_playing), " ", song, " ", "-", " ", artist);
	}
	
	private RemoteViews buildNotificationPlayer(String artist, String track, String artUrl) {
		if (notificationPlayer == null) {
			notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
		}
		//set text
		notificationPlayer.setTextViewText(R.id.track, track); 
		notificationPlayer.setTextViewText(R.id.artist, artist); 
		// The thumbnail is reset to the icon first, so the previous track's art does not stay
		// while the new art loads.
		notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
		//load art
		if (!Utils.isEmpty(artUrl)) {
			// Loaded asynchronously; the callback writes the bitmap into the shared RemoteViews
			// and reposts, which does nothing if the notification was removed meanwhile.
			Glide.with(getApplicationContext())
			.load(artUrl)
			.asBitmap()
			.centerCrop()
			.skipMemoryCache(true)
			.error(Utils.getPlaceholderId())
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
					notificationPlayer.setImageViewBitmap(R.id.thumbnail, bmp);
					updateNotification();
				}
			});
		}
		if (mediaPlayerHelper.isPlaying()) showPause(); else showPlay();
		
		// Next is shown only for more than one item; a playlist of 1 hides it.
		if (mediaPlayerHelper.getPlaylistCount() > 1) notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
		else notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
		
		Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
		playIntent.setAction(ACTION_PLAY);
		// All four PendingIntents use request code 0 but differ by action, so each button keeps
		// its own intent.
		PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);
		
		Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
		pauseIntent.setAction(ACTION_PAUSE);
		PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);
		
		Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
		nextIntent.setAction(ACTION_NEXT);
		PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
		
		Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
		closeIntent.setAction(ACTION_CANCEL);
		PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);
		
		return notificationPlayer;
	}
	
	private void createNotification(){
		try {
			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.drawable.notification_icon);
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setOngoing(true);
			buildNotification();
			// TAG.hashCode() is the single notification id, also used by notify and cancel, so
			// every update replaces this one notification.
			startForeground(TAG.hashCode(), notification);
			//keep wifi on
			wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
			// Wi-Fi locks are reference-counted by default; this single acquire is balanced by the
			// single release in removeNotification.
			if(! wifiLock.isHeld()) wifiLock.acquire();
		} 
		catch (Exception e) {
			// If the failure comes before buildNotification assigns notification, it stays null
			// and the next PLAYING state tries again.
			L.e(TAG, "Error in createNotification", e);
		}
	}
	
	private void removeNotification(){
		stopForeground(true);
		notificationMan.cancel(TAG.hashCode());
		// Clearing the field is what makes the other methods treat the notification as gone.
		notification = null;
		if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
	}
	
	private void updateNotification(){
		// Skipping when null keeps late calls, such as the Glide callback, from bringing back a
		// removed notification.
		if(notification != null) notificationMan.notify(TAG.hashCode(), notification);
	}

	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
		
		@Override
		public void handleStateChanged(MediaPlayerStates state) {
			L.d(TAG, "********* New Play State " + state.toString());
			switch (state) {
			case PLAYING:
				makeControlsForPlayingState();
				break;
			case LOADING:					
				makeControlsForLoadingState();					
				break;
			case PAUSED:
			// Paused, completed and idle all show the play button.
			case COMPLETED:
			case IDLE:					
				makeControlsForPausedState();
				break;
			case REFRESH_TITLE:
				updatePlayerContent(false);
				break;
			case DESTROYED:
				// DESTROYED keeps the notification but shows the loading placeholder.
				updatePlayerContent(true);
				break;
			case SHOW_NEXT:
				showNextControls();
				break;
			case HIDE_NEXT:
				hideNextControls();
				break;
			default:
				// Any state not listed is handled like loading.
				makeControlsForLoadingState();
				break;
			}
		}
		
		private void hideNextControls(){
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
				updateNotification();
			}
		}
		
		private void showNextControls(){
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
				updateNotification();
			}
		}
		
		private void updatePlayerContent(boolean hide){
			// State changes before the first PLAYING state, when no notification exists, change
			// nothing.
			if(notification != null){
				if(hide) clearNotification();
				else {
					buildNotification();
					updateNotification();
				}
			}
		}

		private void makeControlsForLoadingState() {
			updatePlayerContent(true);
		}

		private void makeControlsForPausedState() {
			if (notification != null) {
				showPlay();
				updateNotification();
			}
		}
		
		private void makeControlsForPlayingState() {
			// The first PLAYING state builds the notification and starts the foreground; later
			// ones refresh its content.
			if (notification == null) {
				createNotification();
			} 
			else {
				showPause();
				updatePlayerContent(false);
			}
		}
		
		@Override
		public void handleNetworkStateChanged(boolean isNetworkUp) {
			// Runs whether the network went up or down; the notification is removed either way and
			// returns on the next PLAYING state.
			makeControlsForPausedState();
			removeNotification();
		}
	}
}
