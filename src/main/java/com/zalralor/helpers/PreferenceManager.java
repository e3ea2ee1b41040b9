/*
 * Process-wide access to the "app_prefs" shared preferences.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

	private static PreferenceManager instance;
	/**
	 * Fetched through App.get() on every call, so it works only after App.onCreate has run.
	 */
	private SharedPreferences prefs() {
		return App.get().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceManager get() {
		if (instance == null) {
			instance = new PreferenceManager();
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false.
		return prefs().getBoolean(key, false);
	}

	public String getString(String key) {
		// A missing key reads as null.
		return prefs().getString(key, null);
	}

	public void setBoolean(String key, boolean value) {
		// apply writes to disk in the background; later reads in this process see the value at
		// once.
		prefs().edit().putBoolean(key, value).apply();
	}
}
