/*
 * Empty callbacks for player state and connectivity changes, so a subclass overrides only the ones
 * it needs.
 */
package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Hears the player's states and connectivity changes; does nothing until overridden.
 */
public class MediaPlayerObserverAdapter {

	public void handleStateChanged(MediaPlayerStates state) {
	}

	public void handleNetworkStateChanged(boolean isNetworkUp) {
	}
}
