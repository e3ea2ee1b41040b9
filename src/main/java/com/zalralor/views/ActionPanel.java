/*
 * A horizontal bar in the content background colour that builds action buttons and replaces its
 * contents with a given set.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalralor.app_80075.R;
import com.zalralor.config.ThemeManager;

/**
 * The row of a detail screen's action buttons.
 */
public class ActionPanel extends LinearLayout {

	public ActionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(ThemeManager.get().getColor(R.string.K_CONTENT_BG_COLOR));
	}

	/**
	 * Creates the button without adding it; setUpActionButtons places it, so a screen can leave
	 * out buttons it doesn't want.
	 */
	public ActionButton createDefaultActionButton(ActionButton.Type type, OnClickListener listener) {
		ActionButton button = new ActionButton(getContext(), type);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Shows exactly these buttons, in this order, sharing the width.
	 */
	public void setUpActionButtons(ActionButton[] buttons) {
		// Clearing first means repeated calls never pile up buttons; an empty array leaves the
		// panel empty.
		removeAllViews();
		for (ActionButton button : buttons) {
			// Zero width with weight 1 splits the width equally; three buttons take a third each,
			// whatever their text length.
			addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
