/*
 * Shows a photo's detail from the intent extras: title, thumbnail and header image, plus a
 * comments tab under the controller "photos". The extras go into the fields before init() and the
 * header setup, because those steps read them.
 */
package com.zalralor.devpackage;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.zalralor.app_80075.R;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.helpers.Utils;

/**
 * A photo with its title, opened from a detail header's thumbnail (extras thumbnail, id, title).
 */
public class PhotoViewActivity extends BaseDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		imageUrl = getIntent().getStringExtra("thumbnail");
		itemId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		init();
		initAppBar(false);
		showGradient();
		titleTV.setText(title);
		// If the thumbnail fails to load, the app's placeholder drawable is shown instead.
		Glide.with(this).load(imageUrl).error(Utils.getPlaceholderId()).into(thumbnailIV);
		setHeaderImage(imageUrl);
		viewPager = findViewById(R.id.view_pager);
		// With comments disabled, no tab is added and the empty tab strip is hidden.
		if (!TabPagerAdapter.addCommentsTab(this, tabLayout, viewPager, getController(), getGuid())) {
			hideTabLayout();
		}
	}

	@Override
	public String getController() {
		return "photos";
	}
}
