/*
 * Builds a plain-text send intent that carries the item's moro URL, opens the system chooser, then
 * records a share event for the given screen. execute is public so a share can start without a
 * view click.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.UrlUtils;

/**
 * A click offers the item's link to other apps and tracks the share for the screen.
 */
public class OnShareClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String guid;
	private final String shareType;
	private final GAScreen screen;

	public OnShareClickListener(Activity activity, String guid, String shareType, GAScreen screen) {
		this.activity = activity;
		this.guid = guid;
		this.shareType = shareType;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		execute();
	}

	public void execute() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// The URL takes shareType as its type and guid as its id; the helper tests show that the
		// null category and data type are left out.
		send.putExtra(Intent.EXTRA_TEXT, UrlUtils.buildMoroUrl(shareType, null, guid, null));
		activity.startActivity(Intent.createChooser(send, null));
		// Tracking runs as soon as startActivity returns, so it counts an opened chooser, not a
		// completed share.
		GATrackingHelper.trackShare(screen);
	}
}
