package com.zalralor.framework;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail screen's titled tabs.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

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

	public Fragment getFragmentByTitle(String title) {
		int position = getPositionByTitle(title);
		return position == -1 ? null : fragments.get(position);
	}

	/**
	 * -1 when no tab has this title.
	 */
	public int getPositionByTitle(String title) {
		return titles.indexOf(title);
	}

	/**
	 * Shows the pager's pages in the tab layout, each tab with a custom view holding its title.
	 */
	public void setUpTabs(TabLayout tabLayout, android.support.v4.view.ViewPager viewPager) {
		viewPager.setAdapter(this);
		tabLayout.setupWithViewPager(viewPager);
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TextView tab = new TextView(tabLayout.getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(titles.get(i));
			tabLayout.getTabAt(i).setCustomView(tab);
		}
	}
}
