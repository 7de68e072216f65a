package com.pelverix.android.ui.sharemoments;

import android.support.v4.view.ViewPager;

import com.pelverix.android.analytics.EventTracker;

/**
 * Tracks the user paging through the screenshots; the page shown is the one that gets posted.
 */
final class ShareMomentsPageListener implements ViewPager.OnPageChangeListener {
	final ShareMomentsDialog dialog;

	ShareMomentsPageListener(final ShareMomentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageSelected(int position) {
		// Only a settled page selection is tracked. Scroll offsets and scroll state changes are
		// ignored, so dragging sends no extra events.
		EventTracker.trackEvent("NPA_SHARE_MOMENTS_SCROLLED");
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
