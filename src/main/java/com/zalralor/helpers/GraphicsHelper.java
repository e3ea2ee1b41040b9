package com.zalralor.helpers;

public class GraphicsHelper {

	/**
	 * Example: 0x803366CC gives "#3366CC".
	 */
	public static String removeAlpha(int color) {
		return String.format("#%06X", color & 0x00FFFFFF);
	}
}
