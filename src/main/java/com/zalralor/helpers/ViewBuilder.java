/*
 * Builds themed views: text buttons added to the toolbar, and checkbox tints from ThemeManager.
 */
package com.zalralor.helpers;

import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.views.ToolbarView;

public class ViewBuilder {

	/**
	 * Adds a toolbar button showing the string, in a TextView with id icon_toolbar_button.
	 */
	public static LinearLayout addFontIconToToolBar(ToolbarView toolbar, int stringRes) {
		LinearLayout button = new LinearLayout(toolbar.getContext());
		button.setGravity(Gravity.CENTER);
		// Padding is in pixels, not dp.
		button.setPadding(24, 0, 24, 0);
		TextView icon = new TextView(toolbar.getContext());
		// The fixed id lets callers find the text again to recolour it.
		icon.setId(R.id.icon_toolbar_button);
		icon.setText(stringRes);
		icon.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
		// The toolbar must contain toolbar_buttons; each button is as wide as its text and fills
		// the toolbar's height.
		button.addView(icon);
		((ViewGroup) toolbar.findViewById(R.id.toolbar_buttons)).addView(button,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return button;
	}

	/**
	 * Gives the checkbox the theme's colours: accent when checked, the additional text colour
	 * when not.
	 */
	public static void checkBox(CheckBox checkBox) {
		// The first matching state wins, so the checked entry must come before the empty set,
		// which matches every state.
		CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
				new int[][] {{android.R.attr.state_checked}, {}},
				new int[] {ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR),
						ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR)}));
	}
}
