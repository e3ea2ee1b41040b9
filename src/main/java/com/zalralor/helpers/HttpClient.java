/*
 * Minimal HTTP client: GET with a query or POST with a form, returning the body read as UTF-8.
 * query builds the encoded strings that both calls take.
 */
package com.zalralor.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HttpClient {

	public static final String TAG = HttpClient.class.getName();

	private static HttpClient instance;

	/**
	 * One instance per process, created on the first call.
	 */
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

	/**
	 * GETs url with the query; returns the answer's body.
	 */
	public String get(String url, String query) throws IOException {
		// "?" is appended even when the query is empty.
		return read(makeUrlConnection(Strings.build(url, "?", query)));
	}

	/**
	 * POSTs the form to url; returns the answer's body. An error status throws.
	 */
	public String post(String url, String form) throws IOException {
		URLConnection connection = makeUrlConnection(url);
		// Asking for output turns an HTTP connection's request into a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return read(connection);
	}

	/**
	 * Encodes keys and values, given in turn, as "k1=v1&k2=v2".
	 */
	public static String query(String... keysAndValues) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(URLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream()) {
			// The \A delimiter returns the whole body as one token, and an empty body gives "".
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
