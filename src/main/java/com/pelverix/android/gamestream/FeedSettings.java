/*
 * Settings block of a stream reply; Gson fills the auto-refresh interval, which StreamBase copies
 * and returns from getRefreshInterval.
 */
package com.pelverix.android.gamestream;

public final class FeedSettings {

	@com.google.gson.annotations.SerializedName("autoRefreshInterval")
	private int autoRefreshInterval;
	
	public final int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}
}
