package com.zalralor.stub;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK (the served one does not resolve beside maps): records each
 * hit as "category:action" and logs it.
 */
public class AnalyticsTracker {

	public static final List<String> HITS = new ArrayList<>();

	public static synchronized void send(String category, String action) {
		HITS.add(category + ":" + action);
		Log.d("AnalyticsTracker", category + ":" + action);
	}
}
