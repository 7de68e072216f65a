/*
 * Turns the manager's available share targets into a list of colored buttons, one per target, each
 * wired to a ShareClickListener that shares through that target.
 */
package com.pelverix.android.ui.invite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.ui.elements.SortedListAdapter;
import com.pelverix.android.ui.share.target.ShareTarget;

/**
 * 
 * Displays a list of share targets.
 *
 */
public final class ShareButtonAdapter extends SortedListAdapter {
	
	/**
	 * Package-private so ShareClickListener can use it as the context for loading strings and
	 * sharing.
	 */
	final Activity activity;
	
	/**
	 * 
	 * Creates a new adapter.
	 * 
	 * @param activity An activity.
	 */
	public ShareButtonAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
		// Items are added once, at construction.
		addAll(InviteShareManager.getInstance().getItems());
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		final ShareTarget item = (ShareTarget) getItem(position);					
		// A new button is built on every call; convertView is not used.
		final NPButton button = new NPButton(activity);				
		button.setColor(item.getColor(activity.getResources()));
		button.setText(item.getLabel(activity.getResources()));        
		button.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(activity.getResources()), null, null, null);
		button.setCompoundDrawablePadding((int)activity.getResources().getDimension(R.dimen.np__share_kit_button_image_padding));
		button.setOnClickListener(new ShareClickListener(this, item));
		return button;
	}	
	
	@Override
	protected final int compare(Object leftItem, Object rightItem) {
		// Reports every pair as equal, so no target ranks above another.
		return 0;
	}
}
