/*
 * Shows a string resource as a Toast after logging its id.
 */
package com.zalralor.helpers;

import android.widget.Toast;

public class MoroToast {

	public static final String TAG = MoroToast.class.getName();

	/**
	 * Shows the string as a Toast; id names the message in the log.
	 */
	public static void makeText(int stringRes, int duration, int id) {
		L.d(TAG, "Toast " + id);
		// Uses the application context, so it works without an activity.
		Toast.makeText(App.get(), stringRes, duration).show();
	}
}
