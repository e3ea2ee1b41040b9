/*
 * Callback for a posted comment that receives the text that was posted.
 */
package com.zalralor.useractions;

public interface OnUserActionCommentPost {
	void onCommentPostedSuccessfully(String content);
}
