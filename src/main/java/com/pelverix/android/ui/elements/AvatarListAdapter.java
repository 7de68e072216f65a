package com.pelverix.android.ui.elements;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.ui.registration.AvatarSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the avatar picker: shows each item's image in a circular view and reports the item
 * at selectedPosition as the selection.
 */
public final class AvatarListAdapter extends ArrayAdapter<AvatarSource> {

	/**
	 * The context.
	 */
	Context context;
	
	/**
	 * The layout resource ID.
	 */
	private int layoutResId;
	
	/**
	 * The list of items.
	 */
	private List<AvatarSource> items = new ArrayList<AvatarSource>();
	
	/**
	 * The picture view.
	 */
	NPCircularImageView pictureView = null;
	
	/**
	 * The selected position.
	 */
	int selectedPosition;
	
	/**
	 * Holds the references to the layout views for reuse.
	 *
	 */
	static final class ViewHolder {
		NPCircularImageView avatarView;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param layoutResourceId
	 * @param items
	 */
	public AvatarListAdapter(Context context, int layoutResourceId, List<AvatarSource> items) {
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;
		// Keeps the caller's list rather than a copy, so getSelectedItem and getView read the same
		// list the base ArrayAdapter was given.
		this.items = items;
	}
	
	/**
	 * @return the selected item.
	 */
	public final AvatarSource getSelectedItem() {
		// selectedPosition starts at 0, so with an empty list this throws
		// IndexOutOfBoundsException.
		return this.items.get(this.selectedPosition);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(this.layoutResId, parent, false);

			holder = new ViewHolder();
			holder.avatarView = (NPCircularImageView)row.findViewById(R.id.np__credentials_signup_select_avatar_picture);
			
			row.setTag(holder);
		} else {        
			holder = (ViewHolder)row.getTag();
		}

		// Runs for both new and recycled rows, so a reused view always gets the listener and the
		// image for the current position.
		holder.avatarView.setOnClickListener(new AvatarClickListener(this, position));
		ImageLoader.getInstance().displayImage(this.items.get(position).getImageUrl(), holder.avatarView);
		
		return row;
	}
}
