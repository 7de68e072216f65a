package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.widget.AbsListView;

/**
 * Turns swipe-to-refresh on only when the list is scrolled fully to the top.
 */
final class ChallengesScrollListener implements AbsListView.OnScrollListener {
	private ChallengesFragment fragment;

	ChallengesScrollListener(ChallengesFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc) Callback method to be invoked while the list or grid is being scrolled.
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*
	 * (non-Javadoc) Callback method to be invoked when the list or grid has been scrolled.
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Check if we can enable the swipe layout.
		int top = 0;
		// With no children, or before the view exists, top stays 0, so an empty list still allows
		// a pull.
		if (this.fragment.challengesList != null && this.fragment.challengesList.getChildCount() != 0) {
			View firstChild = this.fragment.challengesList.getChildAt(0);
			top = firstChild.getTop();
		}
		// The first item must be visible with its top not scrolled above the edge; a partly
		// scrolled first row has a negative top.
		this.fragment.refreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
	}
}
