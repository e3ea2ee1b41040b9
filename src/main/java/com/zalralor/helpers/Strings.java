/*
 * Small string helpers: concatenation, and literal token replacement.
 */
package com.zalralor.helpers;

public class Strings {

	/**
	 * A null part is appended as "null".
	 */
	public static String build(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Replaces every literal occurrence of token in text with value.
	 */
	public static String replaceValues(String text, String token, String value) {
		return text.replace(token, value);
	}
}
