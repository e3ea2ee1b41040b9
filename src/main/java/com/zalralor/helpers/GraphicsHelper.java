/*
 * Colour and image helpers: strip alpha from a colour, and cut a region from a scaled image with a
 * two-pass box blur.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

public class GraphicsHelper {

	/**
	 * Example: 0x803366CC gives "#3366CC".
	 */
	public static String removeAlpha(int color) {
		// Keeps the low 24 bits; %06X pads to six upper-case hex digits.
		return String.format("#%06X", color & 0x00FFFFFF);
	}

	/**
	 * The width by height part at (x, y) of the image scaled to width + x by height + y, box
	 * blurred with the radius, in plain Java.
	 */
	public static Bitmap blur(Context context, Bitmap image, int radius, int width, int height, int x, int y) {
		// Scaling to width + x by height + y and reading from (x, y) yields exactly width by
		// height pixels. With width 100 and x 20, columns 20 to 119 are read.
		Bitmap scaled = Bitmap.createScaledBitmap(image, width + x, height + y, true);
		int[] pixels = new int[width * height];
		scaled.getPixels(pixels, 0, width, x, y, width, height);
		// Horizontal pass: height rows of width pixels each, with neighbours one index apart.
		blurPass(pixels, height, width, radius, 1, width);
		// Vertical pass: width columns of height pixels each, with neighbours width indexes apart.
		blurPass(pixels, width, height, radius, width, 1);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along lines of the given length;
	 * step is the distance between a line's pixels, lineStep between lines' starts.
	 */
	private static void blurPass(int[] pixels, int lines, int length, int radius, int step, int lineStep) {
		// Averages read this copy, so each pass blurs from values that pass has not yet changed.
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < length; i++) {
				line[i] = pixels[l * lineStep + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges. With radius 2 at i = 0, k runs from 0 to 2
				// and n is 3; radius 0 leaves pixels unchanged.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					// The unsigned shift keeps alpha within 0 to 255.
					a += line[k] >>> 24;
					r += (line[k] >> 16) & 0xFF;
					g += (line[k] >> 8) & 0xFF;
					b += line[k] & 0xFF;
				}
				// Integer division truncates each average.
				pixels[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
