/*
 * Base fragment for a paginated stream list. onCreateView finds the list in the container, builds
 * the adapter from the subclass's loader and header, and attaches a spinner footer. onScroll then
 * asks the adapter for more items when the end comes into view during a scroll. loadingMore and
 * endReached are shared with LoadMoreCallback, which clears the first and may set the second.
 */
package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

public abstract class StreamListFragment extends BaseDialogFragment implements OnScrollListener {

	protected ListView listView; 
	
	protected StreamAdapter adapter;
	
	private int scrollState;
	
	ProgressBar loadMoreProgress;
	
	boolean loadingMore;
	
	protected abstract void openProfile(final String userId);

	protected abstract StreamBase createStreamLoader();
	
	protected abstract View createHeaderView();
	
	boolean endReached = false;

	// Lets listeners in this package open a dialog through this fragment.
	void showChildDialog(final BaseDialogFragment dialog, final String tag) {
		openDialog(dialog, tag, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The list is looked up in the container that was passed in, not in an inflated layout, so
		// the container must already hold np__game_stream_list.
		this.listView = ((ListView)container.findViewById(R.id.np__game_stream_list));
		this.listView.setOnScrollListener(this);
	
		this.adapter = new StreamAdapter(getActivity(), this.createStreamLoader(), new StreamAdapterCallbacks(this));

		RelativeLayout footer = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.np__widget_game_stream_load_more_footer, null);
		loadMoreProgress = (ProgressBar) footer.findViewById(R.id.np__game_stream_load_more_progress_bar);
		// The footer and the header are added before setAdapter, which before 4.4 takes no header after it.
		this.listView.addFooterView(footer);
		
		this.listView.addHeaderView(createHeaderView());
		this.listView.setAdapter(this.adapter);

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (endReached == false) {
			// totalItemCount includes the header and footer rows, so this holds only when the
			// whole list, spinner included, fits on screen.
			if (visibleItemCount == totalItemCount) {
				//All items are visible, no need for pagination.
				if(loadMoreProgress != null) {
					loadMoreProgress.setVisibility(View.GONE);
				}
				return;
			}
			// The adapter's own count excludes the header and footer, so the last stream item
			// coming into view triggers a load. For example, with 20 items, first 15 and 6 visible
			// gives 21 >= 20.
			final boolean loadedItemsVisible = firstVisibleItem + visibleItemCount >= adapter.getCount();
			// Loads start only while the user is scrolling, and loadingMore blocks a second
			// request until LoadMoreCallback answers.
			if (loadedItemsVisible && scrollState != OnScrollListener.SCROLL_STATE_IDLE && loadingMore == false) {
				loadingMore = true;
				EventTracker.trackEvent("NPA_STREAM_LOADING_MORE");
				if(loadMoreProgress != null) {
					loadMoreProgress.setVisibility(View.VISIBLE);
				}
				adapter.loadMore(new LoadMoreCallback(this));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Once scrolling stops, every visible row is rebuilt.
			view.invalidateViews();
		}

		this.scrollState = scrollState;        
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start asks the adapter to refresh its items.
		this.adapter.refreshItems(null);
	}

}
