/*
 * Application that keeps a static reference to itself and loads the settings at startup.
 */
package com.zalralor.helpers;

import android.app.Application;

import com.zalralor.config.ConfigManager;

public class App extends Application {

	private static App instance;

	/**
	 * Null until onCreate has run.
	 */
	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before ConfigManager.get(), which reads App.get().
		instance = this;
		// The settings load as the app starts, so that has_music_section is stored before any use.
		ConfigManager.get();
	}
}
