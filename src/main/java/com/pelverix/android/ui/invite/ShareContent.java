package com.pelverix.android.ui.invite;

/**
 * The text that a share target sends.
 */
public final class ShareContent {

	/**
	 * Final, and set once at construction.
	 */
	private final String text;

	public ShareContent(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
