/*
 * Inflates the toolbar layout into itself, sends up-button clicks to the host activity's back
 * handling, and applies theme colours to the title, background and icons. Screens add their own
 * buttons into the toolbar_buttons group and can later recolour them with setIconsColor and swap
 * the background with setBg, as the detail screen tests show when their header collapses.
 */
package com.zalralor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.config.ThemeManager;

/**
 * The app's toolbar: an up button that goes back, the title, and the buttons the screen adds.
 */
public class ToolbarView extends LinearLayout {

	public ToolbarView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
		// The cast requires the view to be built with an Activity context; any other context makes
		// a click throw ClassCastException.
		findViewById(R.id.up_button_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).onBackPressed();
			}
		});
		((TextView) findViewById(R.id.toolbar_title)).setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
		setBg(ThemeManager.FACTORY.newActionBarBackground(false));
		// This runs only once, during construction, so buttons added later keep their own colour
		// until setIconsColor is called again.
		setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
	}

	public void setBg(Drawable background) {
		setBackground(background);
	}

	/**
	 * Recolours the up button and every added button whose first child is a TextView.
	 */
	public void setIconsColor(int color) {
		ViewGroup buttons = findViewById(R.id.toolbar_buttons);
		// Starting at -1 puts the up button into the same loop: index -1 picks up_button_layout,
		// and 0 to n-1 pick the added buttons.
		for (int i = -1; i < buttons.getChildCount(); i++) {
			View button = i < 0 ? findViewById(R.id.up_button_layout) : buttons.getChildAt(i);
			// Only a LinearLayout's first child is considered; a button of another type, or whose
			// first child isn't a TextView, is skipped silently.
			View child = button instanceof LinearLayout ? ((LinearLayout) button).getChildAt(0) : null;
			if (child instanceof TextView) {
				((TextView) child).setTextColor(color);
			}
		}
	}
}
