package com.pelverix.android.gamestream;

public final class FeedSettings {

	@com.c.a.a.ac(a = "autoRefreshInterval")
	private int autoRefreshInterval;
	
	public final int getAutoRefreshInterval() {
		return autoRefreshInterval;
	}
}
