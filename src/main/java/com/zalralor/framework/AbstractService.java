/*
 * Base for the app's started services: fetches the shared preferences on creation and refuses
 * binding.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralor.helpers.PreferenceManager;

/**
 * Base of the app's services: the preferences, and no binding.
 */
public abstract class AbstractService extends Service {

	protected PreferenceManager prefMan;

	@Override
	public void onCreate() {
		super.onCreate();
		prefMan = PreferenceManager.get();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means bindService cannot connect; these services are used through startService
		// only.
		return null;
	}
}
