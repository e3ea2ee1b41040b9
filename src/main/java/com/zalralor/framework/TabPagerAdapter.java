/*
 * Pager adapter whose pages are fragments, each with a title. The static addCommentsTab builds a
 * one-page adapter holding the comments fragment, links it to the tab layout, and gives each tab a
 * centred TextView.
 */
package com.zalralor.framework;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.comments.CommentsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail screen's titled tabs.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Parallel lists: a title and its fragment share one index.
	 */
	private final List<String> titles = new ArrayList<>();
	private final List<Fragment> fragments = new ArrayList<>();

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addPage(String title, Fragment fragment) {
		titles.add(title);
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * Null when no tab has the title.
	 */
	public Fragment getFragmentByTitle(String title) {
		int position = getPositionByTitle(title);
		return position == -1 ? null : fragments.get(position);
	}

	/**
	 * -1 when no tab has this title.
	 */
	public int getPositionByTitle(String title) {
		// Exact, case-sensitive match on the first such title. addCommentsTab upper-cases its
		// title, so lookups must use that form.
		return titles.indexOf(title);
	}

	/**
	 * Gives a detail screen its COMMENTS tab, with a custom view, when comments are enabled;
	 * false when they are not.
	 */
	public static boolean addCommentsTab(FragmentActivity activity, TabLayout tabLayout, ViewPager viewPager, String controller, String guid) {
		// When comments are disabled, neither the pager nor the tab layout is touched.
		if (!ConfigManager.get().isCommentFeatureEnabled()) {
			return false;
		}
		TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
		// toUpperCase without arguments follows the device's default locale.
		adapter.addPage(activity.getString(R.string.comments).toUpperCase(), CommentsListFragment.newInstance(controller, guid));
		viewPager.setAdapter(adapter);
		// Creates one tab per page, titled from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		// Each tab's custom view repeats its page title as centred text.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TextView tab = new TextView(activity);
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.titles.get(i));
			tabLayout.getTabAt(i).setCustomView(tab);
		}
		return true;
	}
}
