/*
 * Detail screens for analytics, each tied to a controller name.
 */
package com.zalralor.ga;

/**
 * The detail screens that analytics tells apart, by their controller.
 */
public enum GAScreen {
	MUSIC_DETAIL("music"),
	PHOTO_DETAIL("photos");

	/**
	 * Matches what the detail activities return from getController.
	 */
	public final String controller;

	GAScreen(String controller) {
		this.controller = controller;
	}
}
