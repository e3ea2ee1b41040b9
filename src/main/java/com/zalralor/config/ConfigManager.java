/*
 * Loads assets/config.json into one JSONObject per App and serves its keys through getters that
 * fall back to false, the empty string or null. The constructor also copies music_section into the
 * preference has_music_section, so that flag is rewritten on every load.
 */
package com.zalralor.config;

import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.PreferenceManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's settings, read once per application from assets/config.json.
 */
public class ConfigManager {

	public static final String TAG = ConfigManager.class.getName();

	private static ConfigManager instance;

	private final App app;
	private JSONObject config = new JSONObject();

	private ConfigManager(App app) {
		this.app = app;
		try (InputStream in = app.getAssets().open("config.json")) {
			// The \A delimiter makes the whole stream a single token. An empty or malformed file
			// throws, is logged, and leaves config as an empty object, so every getter returns its
			// default.
			config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			L.e(TAG, "Cannot read config.json", e);
		}
		PreferenceManager.get().setBoolean("has_music_section", config.optBoolean("music_section"));
	}

	public static synchronized ConfigManager get() {
		// A new instance is built when App.get() returns a different Application from the one this
		// instance was read with.
		if (instance == null || instance.app != App.get()) {
			instance = new ConfigManager(App.get());
		}
		return instance;
	}

	public String getApiUrl() {
		return config.optString("api_url");
	}

	public boolean isSharingFeatureEnabled() {
		return config.optBoolean("sharing");
	}

	public boolean isCommentFeatureEnabled() {
		return config.optBoolean("comments");
	}

	/**
	 * Null when config.json has no "theme" object.
	 */
	JSONObject getTheme() {
		return config.optJSONObject("theme");
	}
}
