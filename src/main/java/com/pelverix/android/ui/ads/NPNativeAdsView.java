package com.pelverix.android.ui.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPNativeAdItem;

import java.util.List;

/**
 * This view shows a list of native ads.
 */
public final class NPNativeAdsView extends LinearLayout {

	/**
	 * Its click context and listeners are fixed in the constructor below.
	 */
	private NativeAdsAdapter adapter;
	private TextView titleView;
	private ListView listView;

	public NPNativeAdsView(Context context) {
		super(context);
		inflate(context, R.layout.np__layout_native_ads, this);
		titleView = (TextView) findViewById(R.id.np__native_ads_list_title);
		listView = (ListView) findViewById(R.id.np__native_ads_list);
		
		// Set up list of ads
		adapter = new NativeAdsAdapter(context, NPAdClickContext.GAME_RESULTS, null, null);
		// No action or completion listener is given, so create-match taps on these rows do
		// nothing.
		listView.setAdapter(adapter);
	}
	
	/**
	 * Get the ads this view is representing.
	 * @return The ads this view is showing.
	 */
	public List<NPNativeAdItem> getAds() {
		return adapter.getItems();
	}
	
	/**
	 * Set the title of this view
	 * @param title The title to give the view.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Sets the ads to show on the native ads view
	 * 
	 * @param ads A list containing native ad items to display on this view
	 */
	public void setAds(final List<NPNativeAdItem> ads) {
		// Clearing first means a null or empty list leaves no ads and hides the title.
		adapter.clear();
		if (ads != null && !ads.isEmpty()) {
			adapter.addAll(ads);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		
		// invalidate() is overridden below, so this call also resizes the list for the new ads.
		invalidate();
	}

	@Override
	public void invalidate() {
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		
		final int rowHeight = (int) getResources().getDimension(R.dimen.np__game_list_item_height) + (int) getResources().getDimension(R.dimen.np__games_list_divider_size);
		// Fixed height covering every row, each row counting as one item height plus one divider,
		// e.g. 3 ads at 64 px plus 1 px give 195 px.
		layoutParams.height = rowHeight * listView.getCount();
		listView.setLayoutParams(layoutParams);
		
		super.invalidate();
	}

}
