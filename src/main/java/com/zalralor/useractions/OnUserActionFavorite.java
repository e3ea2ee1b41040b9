/*
 * Receives the favorite flag after a toggle; OnFavoriteClickListener passes the value it just
 * stored.
 */
package com.zalralor.useractions;

public interface OnUserActionFavorite {
	void onFavoriteSuccess(boolean isFavorite);
}
