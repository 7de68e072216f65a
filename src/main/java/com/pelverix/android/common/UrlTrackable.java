package com.pelverix.android.common;

/**
 * An image view that remembers the last url loaded into it.
 */
public interface UrlTrackable {
	/**
	 * Returns the url last stored through setLastKnownLoadedUrl on this view.
	 */
	String getLastKnownLoadedUrl();
	void setLastKnownLoadedUrl(String url);
}
