/*
 * Receives the item's like count and this device's like; OnLikeClickListener calls it on the UI
 * thread.
 */
package com.zalralor.useractions;

public interface OnUserActionLiked {
	void onLikedSuccess(int likes, boolean isLiked);
}
