/*
 * Adapts a StreamBase's post list to a ListView using a single row layout. It keeps no copy of the
 * posts: each count, item and id call reads streamSource.getPosts() again. A
 * StreamAdapterDataListener, registered in the constructor, calls notifyDataSetChanged when the
 * source fetches or resets. The three load methods map user actions to the source's past, present
 * and future requests, and StreamItemBinder fills each row.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.FetchTrigger;
import com.pelverix.android.gamestream.Post;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.ui.registration.ActionDialogs;

import java.util.List;

public final class StreamAdapter extends BaseAdapter {

	/**
	 * Actions a row can trigger; StreamFragmentBaseCallbacks implements them for the owning
	 * fragment.
	 */
	interface StreamItemListener {
		
		void requestLike(ActionDialogs.ActionDialogCallback callback);
		void openProfile(String userId);
		void challengeBuddy(String userId);
		void showFullImage(String imageUrl);
	}
	
    private LayoutInflater inflater;

    // State.
    private StreamBase.StreamListener dataListener;
    StreamBase streamSource;
    
    private StreamItemListener listener;

    public StreamAdapter(final Context context,
    		             final StreamBase streamSource,
    		             final StreamItemListener listener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.streamSource = streamSource;
        this.listener = listener;
        
        this.dataListener = new StreamAdapterDataListener(this);
        // Registration happens in the constructor, so data changes start updating the list as soon
        // as the adapter exists.
        this.streamSource.addListener(this.dataListener);
    }
    
    private Post getStreamItem(final int position) {
    	List<Post> list = this.streamSource.getPosts();
    	
    	// A missing list or an out-of-range position gives null instead of throwing, and getView
    	// passes that null on to the binder.
    	if (list == null || position < 0 || position >= list.size()) {
    		return null;
    	}
    	
    	return list.get(position);
    }
    
    /**
     * Older posts, requested as user-initiated; StreamFragmentBase calls this from onScroll.
     */
    public final void loadMore(final StreamBase.FetchCallback callback) {
    	this.streamSource.requestPast(FetchTrigger.USER_INITIATED, callback);
    }
    
    /**
     * Newer posts, used by pull-to-refresh through refreshStream.
     */
    public final void refreshItems(final StreamBase.FetchCallback callback) {
    	this.streamSource.requestFuture(FetchTrigger.USER_INITIATED, callback);
    }
    
    /**
     * The current page, requested once from onFirstShow.
     */
    public final void loadFirstPage(final StreamBase.FetchCallback callback) {
    	this.streamSource.requestPresent(FetchTrigger.USER_INITIATED, callback);
    }

	@Override
	public final int getCount() {
		List<Post> list = this.streamSource.getPosts();
		
		return (list == null) ? 0 : list.size();
	}

	@Override
	public final Object getItem(final int position) {
		return getStreamItem(position);
	}

	@Override
	public final long getItemId(final int position) {
		
		List<Post> list = this.streamSource.getPosts();

        // -1 marks a position with no post; any other position returns that post's local id.
        return (list == null || position < 0 || position >= list.size())
        		? -1L
        		: list.get(position).getLocalId();
	}

	@Override
	public final int getItemViewType(final int position) {
		// We only have one type of cell
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		Post item = getStreamItem(position);
		
        View view;
        // A null convertView means no recycled row is available, so a new one is inflated; in both
        // cases the binder's return value is the view that is used.
        if (convertView == null) {
            view = inflater.inflate(R.layout.np__layout_gamestream_post, parent, false);
            view = StreamItemBinder.bind(view, item, this.listener);
        } else {
        	view = StreamItemBinder.bind(convertView, item, this.listener);
        }
        
        return view;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public final boolean isEmpty() {
		// Always reports non-empty, even with zero posts, so an AdapterView empty view is never
		// shown in place of the list.
		return false;
	}
}
