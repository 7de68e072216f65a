/*
 * Adapter that feeds native ad items to a list. It inflates the games list item layout and binds
 * each row through a new NativeAdViewHolder, using the click context and listeners given at
 * construction.
 */
package com.pelverix.android.ui.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ui.elements.SortedListAdapter;

public final class NativeAdsAdapter extends SortedListAdapter {	
	
	private NPAdClickContext clickContext;
	private NativeAdActionListener listener;
	private NativeAdCompletionListener callback;

	public NativeAdsAdapter(Context context, NPAdClickContext clickContext, NativeAdActionListener listener, NativeAdCompletionListener completionListener) {
		super(context);
		this.clickContext = clickContext;
		this.listener = listener;
		this.callback = completionListener;
	}
	
	/**
	 * Treats every pair of ads as equal.
	 */
	@Override
	protected int compare(Object lhs, Object rhs) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NPNativeAdItem adItem = (NPNativeAdItem)getItem(position);
		
		View itemView = convertView;
		// A recycled convertView is reused, and a new row is inflated only when none is given;
		// either way the row is rebound below.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.np__layout_games_list_item, parent, false);
		}
		
		NativeAdViewHolder holder = new NativeAdViewHolder(itemView);
		holder.bind(adItem, clickContext, listener, callback, parent.getResources());
		
		return itemView;
	}
}
