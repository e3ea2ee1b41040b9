package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.content.Intent;

/**
 * Stand-in for the activity-result bus library's event (not served).
 */
public class ActivityResultEvent {

	public final int requestCode;
	public final int resultCode;
	public final Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
}
