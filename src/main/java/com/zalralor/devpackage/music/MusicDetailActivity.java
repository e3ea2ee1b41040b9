/*
 * Track detail built on the presenter base. The guid extra becomes the item id, the song becomes
 * both the toolbar and header title, and the artist fills the description. A comments tab under
 * the controller "music" is added when comments are enabled.
 */
package com.zalralor.devpackage.music;

import android.os.Bundle;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.BaseMvpPresenter;
import com.zalralor.framework.BaseMvpView;
import com.zalralor.framework.TabPagerAdapter;

/**
 * A track's detail, opened from the player notification (extras guid, artist, song).
 */
public class MusicDetailActivity extends BaseDetailMvpActivity<BaseMvpView, BaseMvpPresenter<BaseMvpView>> implements BaseMvpView {

	@Override
	protected BaseMvpPresenter<BaseMvpView> createPresenter() {
		// A plain presenter that only holds this activity as its view.
		return new BaseMvpPresenter<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		itemId = getIntent().getStringExtra("guid");
		title = getIntent().getStringExtra("song");
		init();
		initAppBar(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
		titleTV.setText(title);
		descriptionTV.setText(getIntent().getStringExtra("artist"));
		viewPager = findViewById(R.id.view_pager);
		// Without comments enabled, the tab strip is hidden.
		if (!TabPagerAdapter.addCommentsTab(this, tabLayout, viewPager, getController(), getGuid())) {
			hideTabLayout();
		}
	}

	@Override
	public String getController() {
		return "music";
	}
}
