package com.zalralor.helpers;

import android.view.Gravity;
import android.view.ViewGroup;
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
		button.setPadding(24, 0, 24, 0);
		TextView icon = new TextView(toolbar.getContext());
		icon.setId(R.id.icon_toolbar_button);
		icon.setText(stringRes);
		icon.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
		button.addView(icon);
		((ViewGroup) toolbar.findViewById(R.id.toolbar_buttons)).addView(button,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return button;
	}
}
