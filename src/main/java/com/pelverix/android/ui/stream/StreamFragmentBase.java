package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.ui.fragments.ActionBarPageFragment;

/**
 * A base view for stream displays.
 */
public abstract class StreamFragmentBase extends ActionBarPageFragment implements AbsListView.OnScrollListener {
	
	/**
	 * Set once a page of older items comes back empty; no more paging is attempted until the first
	 * load resets it.
	 */
	boolean endReached = false;
	/**
	 * Guards against sending a second load-more request while one is still in flight.
	 */
	boolean loadingMore = false;
    private int lastScrollState;
	protected StreamAdapter adapter;
	protected ListView listView;
	ProgressBar loadMoreProgress;
	
	@Override
	protected void onFirstShow() {
		// Requires onCreateView to have run first; the adapter is created there.
		this.adapter.loadFirstPage(new FirstLoadCallback(this));
	}
	
	/**
	 * The stream contents backing the list.
	 * @return stream to bind.
	 */
	protected abstract StreamBase getStreamSource();
	
	/**
	 * The header view shown above the list.
	 * @return header view.
	 */
	protected abstract View getHeaderView();
	
	/**
	 * Optionally cancel any pull indicators.
	 */
	protected void hideRefresh() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Set up the list and adapter.
		this.listView = (ListView) container.findViewById(R.id.np__game_stream_list);
		this.listView.setOnScrollListener(this);
		this.adapter = new StreamAdapter(getActivity(), getStreamSource(), new StreamFragmentBaseCallbacks(this));
		
		// Add the footer
		RelativeLayout footerLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.np__widget_game_stream_load_more_footer, null);
		this.loadMoreProgress = (ProgressBar) footerLayout.findViewById(R.id.np__game_stream_load_more_progress_bar);
		// Footer and header are added before setAdapter so the list wraps the adapter with them.
		this.listView.addFooterView(footerLayout, null, false);
		
		// Add the header.
		this.listView.addHeaderView(getHeaderView(), null, false);
		
		this.listView.setAdapter(adapter);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if (!this.endReached) {
			// When everything fits on screen there is nothing to page, so the spinner is hidden.
			if (visibleItemCount == totalItemCount) {
				// In case we don't have enough games to fill the page, we hide the loading more indicator
				if (this.loadMoreProgress != null) {
	        		this.loadMoreProgress.setVisibility(View.GONE);
	        	}
			} else {
				// adapter.getCount() excludes the header and footer, so this fires slightly before
				// the real end of the list.
				boolean loadMore = firstVisibleItem + visibleItemCount >= adapter.getCount();
				// Paging needs a scroll state other than idle, so list changes while the list is
				// still do not trigger it.
				if (loadMore && this.lastScrollState != SCROLL_STATE_IDLE && !this.loadingMore) {
					this.loadingMore = true;
					
					EventTracker.trackEvent("NPA_STREAM_LOADING_MORE");
					
					// Show the load more progress
					if (this.loadMoreProgress != null) {
		        		this.loadMoreProgress.setVisibility(View.VISIBLE);
		        	}
					
					this.adapter.loadMore(new StreamFragmentBaseLoadMoreCallback(this));
				}
			}
    	}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
            // Force a redraw.
            view.invalidateViews();
        }
        // Stored for onScroll, which pages only during user scrolling or a fling.
        this.lastScrollState = scrollState;
	}
	
	/**
	 * Fetch newer items.
	 */
	protected final void refreshStream() {
    	this.adapter.refreshItems(new RefreshCallback(this));
	}
}
