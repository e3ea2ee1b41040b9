/*
 * Resolves colour keys, given as string resources, to colours from ConfigManager's theme object,
 * and builds the action bar background from the navigation bar colour.
 */
package com.zalralor.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalralor.app_80075.R;
import com.zalralor.helpers.App;

/**
 * The theme's colours, keyed by the colour key strings, from config.json's "theme".
 */
public class ThemeManager {

	public static final DrawableFactory FACTORY = new DrawableFactory();

	private static final ThemeManager instance = new ThemeManager();

	public static ThemeManager get() {
		return instance;
	}

	/**
	 * A key the theme does not name gives black.
	 */
	public int getColor(int keyRes) {
		String key = App.get().getString(keyRes);
		// The resource's string is the theme key. A missing key gives opaque black, and a value
		// Color.parseColor cannot read throws IllegalArgumentException.
		return Color.parseColor(ConfigManager.get().getTheme().optString(key, "#FF000000"));
	}

	public static class DrawableFactory {

		/**
		 * The navigation bar colour; translucent gives it the alpha 153 of the detail headers.
		 */
		public Drawable newActionBarBackground(boolean translucent) {
			ColorDrawable drawable = new ColorDrawable(get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
			if (translucent) {
				// 153 of 255 is about 60 percent opacity.
				drawable.setAlpha(153);
			}
			return drawable;
		}
	}
}
