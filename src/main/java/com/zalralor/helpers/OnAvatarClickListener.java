/*
 * Click listener for avatars that logs the device id and shows the nickname as a short toast.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * A click on a user's avatar shows whose it is; the program holds no profile screen.
 */
public class OnAvatarClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String deviceId;
	private final String nickname;

	public OnAvatarClickListener(Activity activity, String deviceId, String nickname) {
		this.activity = activity;
		this.deviceId = deviceId;
		this.nickname = nickname;
	}

	@Override
	public void onClick(View v) {
		// The device id appears only in the debug log.
		L.d("OnAvatarClickListener", Strings.build("Avatar of ", deviceId));
		Toast.makeText(activity, nickname, Toast.LENGTH_SHORT).show();
	}
}
