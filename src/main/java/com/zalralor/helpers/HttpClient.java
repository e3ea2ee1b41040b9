package com.zalralor.helpers;

import java.net.URL;
import java.net.URLConnection;

public class HttpClient {

	public static final String TAG = HttpClient.class.getName();

	private static HttpClient instance;

	public static synchronized HttpClient get() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * Returns null if the url cannot be opened.
	 */
	public URLConnection makeUrlConnection(String url) {
		try {
			return new URL(url).openConnection();
		} catch (Exception e) {
			L.e(TAG, "Cannot open " + url, e);
			return null;
		}
	}
}
