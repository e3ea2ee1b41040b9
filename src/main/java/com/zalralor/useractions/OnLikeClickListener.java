/*
 * Runs like requests for one item on a background thread and hands the server's answer back on the
 * activity's UI thread. A click sends a POST to the likes endpoint; getLikesCount sends a GET with
 * the same query, to read the state without toggling it. Both paths parse the reply as a JSON
 * object and pass its likes and liked fields to the callback.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;

import org.json.JSONObject;

/**
 * A click toggles this device's like of the item on the app's server; the count and this
 * device's like reach the callback on the main thread.
 */
public class OnLikeClickListener implements View.OnClickListener {

	public static final String TAG = OnLikeClickListener.class.getName();

	private final Activity activity;
	private final String guid;
	private final String controller;
	private final OnUserActionLiked callback;

	public OnLikeClickListener(Activity activity, String guid, String controller, OnUserActionLiked callback) {
		this.activity = activity;
		this.guid = guid;
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		request(true);
	}

	public void getLikesCount() {
		request(false);
	}

	/**
	 * Each call starts a new thread, so two quick clicks send two independent requests whose
	 * answers may arrive in either order.
	 */
	private void request(final boolean toggle) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Strings.build(ConfigManager.get().getApiUrl(), "likes");
					String query = HttpClient.query("controller", controller, "guid", guid, "device_id", Utils.getDeviceId());
					// A reply that isn't a JSON object makes the constructor throw, which lands in
					// the catch below.
					final JSONObject answer = new JSONObject(toggle ? HttpClient.get().post(url, query) : HttpClient.get().get(url, query));
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// optInt and optBoolean give 0 and false for missing fields, so a
							// partial reply still reaches the callback.
							callback.onLikedSuccess(answer.optInt("likes"), answer.optBoolean("liked"));
						}
					});
				} catch (Exception e) {
					// Any failure, network or parse, is only logged; the callback is not called on
					// this path, so the caller gets no signal.
					L.e(TAG, "Like request failed", e);
				}
			}
		}).start();
	}
}
