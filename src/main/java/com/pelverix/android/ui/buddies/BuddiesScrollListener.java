/*
 * Keeps pull-to-refresh on the buddies tab enabled only while the list shows its very top.
 */
package com.pelverix.android.ui.buddies;

import android.widget.AbsListView;

final class BuddiesScrollListener implements AbsListView.OnScrollListener {

    final BuddiesFragment fragment;

    BuddiesScrollListener(final BuddiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // A list with no children counts as top 0. Example: the first item is visible but scrolled
        // up so its top is -12, which gives false, so a downward drag scrolls the list instead of
        // starting a refresh.
        final int topRowVerticalPosition = (fragment.buddiesList == null || fragment.buddiesList.getChildCount() == 0) ? 0 : fragment.buddiesList.getChildAt(0).getTop();
        fragment.refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Ignore.
    }
}
