/*
 * Home screen that sets the toolbar title to the app's name.
 */
package com.zalralor.devpackage.home;

import android.os.Bundle;

import com.zalralor.app_80075.R;
import com.zalralor.framework.BaseActivity;

/**
 * The app's start: the toolbar with the app's name.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Set before initToolBar, which copies title into the toolbar.
		title = getString(R.string.app_name);
		init();
		initToolBar();
	}
}
