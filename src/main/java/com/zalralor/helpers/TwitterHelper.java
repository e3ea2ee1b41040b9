/*
 * Forwards activity results to the Twitter sign-in client.
 */
package com.zalralor.helpers;

import android.content.Intent;

import com.zalralor.stub.TwitterAuthClient;

public class TwitterHelper {

	/**
	 * One client for the whole process, created when the class loads.
	 */
	private static final TwitterAuthClient client = new TwitterAuthClient();

	/**
	 * Hands the Twitter sign-in activity's result to the sign-in client.
	 */
	public static void proceedTwitterOperation(int requestCode, int resultCode, Intent data) {
		client.onActivityResult(requestCode, resultCode, data);
	}
}
