/*
 * Builds the content view for a map marker's info window, showing the marker's title and snippet
 * and a profile avatar taken from a DataRow. The constructor inflates the balloon layout once, and
 * setData is called for each marker to refill the same views. When the avatar bitmap finishes
 * loading, the marker's info window is shown again so it is drawn with the image. Tapping the
 * avatar opens an avatar click handler built from the row's device id and nickname.
 */
package com.zalralor.map;

import android.app.Activity;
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
import com.zalralor.helpers.App;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class BalloonOverlayView extends FrameLayout {
	
	public static final String TAG = BalloonOverlayView.class.getName();

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView avatar;
	
	private Activity activity;
	
	public BalloonOverlayView(Activity context, int balloonBottomOffset) {
		super(context);
		
		this.activity = context;
		// The bottom padding is the offset given by the caller, and there are 10 pixels on each
		// side.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Because layout is passed as the root, the inflated children are attached to it and v is
		// that same layout.
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = v.findViewById(R.id.balloon_item_title);
		snippet = v.findViewById(R.id.balloon_item_snippet);
		avatar = v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = android.view.Gravity.NO_GRAVITY;
		addView(layout, params);

	}

	public void setData(final Marker item, DataRow data) {
		layout.setVisibility(VISIBLE);
		if (!Utils.isEmpty(item.getTitle())) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(GONE);
		}
		if (!Utils.isEmpty(item.getSnippet())) {
			snippet.setVisibility(VISIBLE);
			snippet.setText(item.getSnippet());
		} else {
			snippet.setVisibility(GONE);
		}

        // An empty profile image value both clears the avatar and removes its click handler, so a
        // reused view doesn't keep the previous marker's image or action.
        String val = data.getValue(R.string.K_PROFILE_IMAGE);
		if (!Utils.isEmpty(val)) {
			Glide
				.with(activity)
				.load(val)
				.asBitmap()
				.centerCrop()
				.skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new BitmapImageViewTarget(avatar) {
					@Override
					protected void setResource(Bitmap resource) {
						super.setResource(resource);
						// The info window is drawn before the image arrives, so it is shown again
						// here to include the bitmap.
						item.showInfoWindow();
					}
				});
		
            avatar.setOnClickListener(new OnAvatarClickListener(activity,
                    data.getValue(R.string.K_DEVICE_ID),
                    data.getValue(R.string.K_NICKNAME)));
		} else {
			// This cancels any load still pending for this view and clears the image it showed.
			Glide.clear(avatar);
			avatar.setOnClickListener(null);
		}
		
	}

}
