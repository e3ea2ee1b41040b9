/*
 * Builds the info-window view for location markers, showing an optional icon from the row's icon
 * URL together with the marker's title and snippet. The constructor inflates the shared balloon
 * layout and keeps its views, and setData refills them for each marker. Once the icon bitmap
 * loads, the marker's info window is shown again so it is drawn with the icon.
 */
package com.zalralor.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.app_80075.R;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class LocationsBalloonOverlayView extends FrameLayout {

	public static final String TAG = LocationsBalloonOverlayView.class.getName();

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView icon;
	
	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// The bottom padding is the caller's offset, and there are 10 pixels on the left and
		// right.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = v.findViewById(R.id.balloon_item_title);
		snippet = v.findViewById(R.id.balloon_item_snippet);
		// The layout's avatar slot is used here to hold the location icon.
		icon = v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = android.view.Gravity.NO_GRAVITY;
		addView(layout, params);

	}

	public void setData(final Marker item, DataRow currentItem) {
		layout.setVisibility(VISIBLE);
		
		String iconVal = currentItem.getValue(R.string.K_ICON_IMGURL);
		// A value of "0" counts as no icon, the same as an empty value, and the icon view is then
		// hidden instead of loaded.
		if (!Utils.isEmpty(iconVal) && !iconVal.equals("0")) {
			icon.setVisibility(VISIBLE);
			Glide
				.with(layout.getContext())
				.load(iconVal)
				.asBitmap()
				.centerCrop()
				.skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new BitmapImageViewTarget(icon) {
					@Override
					protected void setResource(Bitmap resource) {
						super.setResource(resource);
						// The info window was drawn before the icon loaded, so showing it again
						// makes the loaded icon appear.
						item.showInfoWindow();
					}
				});			
		} else {
			icon.setVisibility(GONE);
		}

		
		if (!Utils.isEmpty(item.getTitle())) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			// Title and snippet are each hidden when empty, so a marker without a snippet shows
			// only its title line.
			title.setVisibility(GONE);
		}
		if (!Utils.isEmpty(item.getSnippet())) {
			snippet.setVisibility(VISIBLE);
			snippet.setText(item.getSnippet());
		} else {
			snippet.setVisibility(GONE);
		}

	}

}
