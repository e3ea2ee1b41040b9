/*
 * Toggles a flag kept only in local preferences for one item on each click and reports the new
 * value to the callback; nothing goes to the server.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

/**
 * A click flips the item's favorite, kept in the preferences under the key the detail screens read.
 */
public class OnFavoriteClickListener implements View.OnClickListener {

	private final String favKey;
	private final OnUserActionFavorite callback;

	public OnFavoriteClickListener(Activity activity, String guid, String controller, OnUserActionFavorite callback) {
		// The key joins a fixed prefix, the controller and the guid with underscores, so one guid
		// under two controllers keeps two separate flags; the activity is not kept.
		this.favKey = Strings.build("favortie", "_", controller, "_", guid);
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		boolean isFavorite = !PreferenceManager.get().getBoolean(favKey);
		PreferenceManager.get().setBoolean(favKey, isFavorite);
		// The callback runs after the write, on the click's thread, so a reader of the preference
		// already sees the new value.
		callback.onFavoriteSuccess(isFavorite);
	}
}
