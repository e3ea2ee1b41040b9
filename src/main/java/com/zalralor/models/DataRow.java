/*
 * Wraps one JSON object from the server and reads its fields by key names taken from app string
 * resources.
 */
package com.zalralor.models;

import com.zalralor.helpers.App;

import org.json.JSONObject;

/**
 * One item's data as the server sends it.
 */
public class DataRow {

	private final JSONObject data;

	public DataRow(JSONObject data) {
		this.data = data;
	}

	/**
	 * The field named by the key string keyRes, or null when the item has none.
	 */
	public String getValue(int keyRes) {
		String key = App.get().getString(keyRes);
		// org.json's isNull is true for both a missing key and an explicit JSON null, so both give
		// null; any other value comes back as its string form.
		return data.isNull(key) ? null : data.optString(key);
	}
}
