/*
 * The states and playlist signals that the music player passes to its observers.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
	PLAYING, LOADING, PAUSED, COMPLETED, IDLE, REFRESH_TITLE, DESTROYED, SHOW_NEXT, HIDE_NEXT
}
