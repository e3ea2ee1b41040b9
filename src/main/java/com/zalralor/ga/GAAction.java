/*
 * Purchase actions that trackBuyEvent reports by name; BUY is the only one.
 */
package com.zalralor.ga;

public enum GAAction {
	BUY
}
