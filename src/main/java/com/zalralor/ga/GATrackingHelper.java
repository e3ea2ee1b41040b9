/*
 * Sends comment, share, buy and play events to AnalyticsTracker, each as a category plus a label.
 */
package com.zalralor.ga;

import com.zalralor.stub.AnalyticsTracker;

public class GATrackingHelper {

	/**
	 * Null for a controller that has no detail screen.
	 */
	public static GAScreen getDetailScreenByController(String controller) {
		for (GAScreen screen : GAScreen.values()) {
			if (screen.controller.equals(controller)) {
				return screen;
			}
		}
		return null;
	}

	public static void trackComment(GAScreen screen) {
		// String.valueOf gives the enum's name, or "null" for a null screen.
		AnalyticsTracker.send("comment", String.valueOf(screen));
	}

	public static void trackShare(GAScreen screen) {
		AnalyticsTracker.send("share", String.valueOf(screen));
	}

	public static void trackBuyEvent(GAAction action) {
		AnalyticsTracker.send("buy", String.valueOf(action));
	}

	public static void trackPlayTrack() {
		AnalyticsTracker.send("play", "track");
	}
}
