/*
 * Static checks and device lookups: empty and numeric strings, network state, screen width,
 * placeholder and device id.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zalralor.app_80075.R;

public class Utils {

	public static boolean isEmpty(String text) {
		// Whitespace-only text counts as not empty.
		return text == null || text.length() == 0;
	}

	public static boolean isNumeric(String text) {
		// Only ASCII digits pass, so "-1" and "1.5" are false.
		return !isEmpty(text) && text.matches("\\d+");
	}

	public static boolean isNetworkUp() {
		ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and this returns false.
		return info != null && info.isConnected();
	}

	public static int getDeviceWidth() {
		return App.get().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPlaceholderId() {
		return R.drawable.placeholder;
	}

	/**
	 * This device's id, which the app's server keeps likes and comments under.
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
