/*
 * A horizontal, centred pair of text views, the action's label and a counter hidden by default,
 * coloured from one two-state colour list. Both children copy this layout's state, so calling
 * setSelected on the button recolours label and counter together.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.app_80075.R;
import com.zalralor.config.ThemeManager;

/**
 * One action of a detail screen: its word and a counter, in the accent colour when selected.
 */
public class ActionButton extends LinearLayout {

	public enum Type {
		SHARE(R.string.share), FAVORITE(R.string.favorite), LIKE(R.string.like), COMMENT(R.string.comments);

		/**
		 * A string resource id, which setText resolves.
		 */
		final int label;

		Type(int label) {
			this.label = label;
		}
	}

	private final TextView counter;

	public ActionButton(Context context, Type type) {
		super(context);
		setGravity(Gravity.CENTER);
		// Raw pixels, not dp, so the vertical padding looks smaller on dense screens.
		setPadding(0, 24, 0, 24);
		// The selected state is matched first; the empty state set is the fallback for every other
		// state and gives the additional text colour.
		ColorStateList colors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
				new int[] {ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR),
						ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR)});
		TextView label = new TextView(context);
		label.setText(type.label);
		counter = new TextView(context);
		// The counter stays gone until setCounterVisible shows it, so setting a value alone does
		// not display it.
		counter.setPadding(12, 0, 0, 0);
		counter.setVisibility(GONE);
		for (TextView text : new TextView[] {label, counter}) {
			text.setTextColor(colors);
			// Without duplicating the parent's state the text views would never become selected,
			// because the click listener and the selection belong to this layout.
			text.setDuplicateParentStateEnabled(true);
			addView(text);
		}
	}

	public void setCounterValue(String value) {
		counter.setText(value);
	}

	public void setCounterVisible(boolean visible) {
		counter.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
