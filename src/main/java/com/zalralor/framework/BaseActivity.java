/*
 * Base screen that holds the settings, preferences and toolbar for subclasses. Subclasses set
 * their content view and title, then call init() and initToolBar() in that order.
 */
package com.zalralor.framework;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;

/**
 * Base of the app's screens: settings, preferences and the toolbar (toolbar_view in the layout).
 */
public class BaseActivity extends AppCompatActivity {

	protected Context context;
	protected ConfigManager confMan;
	protected PreferenceManager prefMan;
	protected ToolbarView toolbar;
	/** Toolbar buttons recoloured as a detail header collapses and expands. */
	protected ArrayList<View> toolbarButtons = new ArrayList<>();
	protected String commentType;
	protected String itemId;
	protected String imageUrl;
	protected String title;

	/**
	 * confMan and prefMan stay null until this runs.
	 */
	protected void init() {
		context = this;
		confMan = ConfigManager.get();
		prefMan = PreferenceManager.get();
	}

	/**
	 * Requires a content view containing toolbar_view, and copies whatever title holds at that
	 * moment.
	 */
	protected void initToolBar() {
		toolbar = findViewById(R.id.toolbar_view);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
	}

	/**
	 * Returns the new button so the caller can attach a click listener.
	 */
	protected View addTextButtonToToolBar(int stringId, boolean collapsingDetailsScreen) {
		View button = ViewBuilder.addFontIconToToolBar(toolbar, stringId);
		if (collapsingDetailsScreen) {
			toolbarButtons.add(button);
		}
		return button;
	}
}
