/*
 * List adapter over buddy rows that keeps its items sorted. Every change to the list goes through
 * notifyDataSetChanged, which sorts with BuddyRowComparator before the list view is told to
 * refresh. Rows are inflated from the buddy list item layout when no view is recycled, and
 * BuddyItemBinder fills them.
 */
package com.pelverix.android.ui.buddies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelverix.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class BuddyListAdapter<T extends BuddyListRow> extends BaseAdapter {
	
	/**
	 * Guards the changes to items made in clear, setItems and prependItems.
	 */
	private final Object lock = new Object();
	private LayoutInflater inflater;

	private final List<T> items = new ArrayList<T>();
	
	public BuddyListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public T getItemAt(int position) {
		return items.get(position);
	}
	
	public void clear() {
		synchronized (lock) {
			items.clear();
		}
		notifyDataSetChanged();
	}
	
	public void setItems(Collection<T> items) {
		synchronized (lock) {
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Prepended items do not stay at the front, because the sort in notifyDataSetChanged reorders
	 * the whole list.
	 */
	public void prependItems(Collection<T> items) {
		synchronized (lock) {
			this.items.addAll(0, items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes whenever the list is resorted.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BuddyListRow buddyItem = items.get(position);
		View view = null;
		
		if (convertView == null) {
			view = BuddyItemBinder.getInstance().bind(inflater.inflate(R.layout.np__layout_buddy_list_item, parent, false), buddyItem, parent.getResources());
		} else {
			view = BuddyItemBinder.getInstance().bind(convertView, buddyItem, parent.getResources());
		}
		
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		Collections.sort(items, new BuddyRowComparator(this));
		super.notifyDataSetChanged();
	}
}
