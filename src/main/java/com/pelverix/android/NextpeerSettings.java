package com.pelverix.android;

/**
 * Settings of the SDK's behavior; each field has a default.
 */
public class NextpeerSettings {

	/** Where the in-game ranking is drawn on the screen. */
	public enum NextpeerRankingDisplayPosition {
		TOP_LEFT, LEFT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT, TOP, TOP_RIGHT, RIGHT
	}

	/** Whether the in-game ranking shows every player or the current player only. */
	public enum NextpeerRankingDisplayStyle {
		LIST, SOLO
	}

	/** How the in-game ranking list is laid out. */
	public enum NextpeerRankingDisplayAlignment {
		HORIZONTAL, VERTICAL
	}

	/**
	 * These defaults give a LIST at TOP, laid out HORIZONTAL. Nextpeer.getNextpeerSettings falls
	 * back to a fresh instance with these values when the configuration gives none.
	 */
	public NextpeerRankingDisplayPosition inGameNotificationPosition = NextpeerRankingDisplayPosition.TOP;

	public NextpeerRankingDisplayStyle inGameNotificationStyle = NextpeerRankingDisplayStyle.LIST;

	public NextpeerRankingDisplayAlignment inGameNotificationAlignment = NextpeerRankingDisplayAlignment.HORIZONTAL;
}
