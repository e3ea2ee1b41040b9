package com.zalralor.stub;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Twitter sign-in client (a sign-in service, not served): it takes the sign-in
 * activity's result, records it as "requestCode:resultCode" and logs it; it signs nobody in.
 */
public class TwitterAuthClient {

	public static final List<String> RESULTS = new ArrayList<>();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		RESULTS.add(requestCode + ":" + resultCode);
		Log.d("TwitterAuthClient", "sign-in result " + requestCode + ":" + resultCode);
	}
}
