package com.pelverix.android.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Adapter that keeps its items sorted by compare; every mutation re-sorts the whole list before
 * listeners are notified.
 */
public abstract class SortedListAdapter<T> extends BaseAdapter {

	/**
	 * The items lock object.
	 */
	private final Object lock = new Object();

	/**
	 * The actual items in the list.
	 */
	private final List<T> items = new ArrayList<T>();
	
	/**
	 * The layout inflater to use for this list.
	 */
	protected LayoutInflater inflater;

	/**
	 * @param context
	 */
	public SortedListAdapter(Context context) {
		super();
		// Looked up once here, for subclasses to inflate item views.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * <p>
	 * Adds the specified object at the end of the array.
	 * </p>
	 * 
	 * @param object
	 *            The object to add at the end of the array.
	 */
	public final void add(T object) {
		synchronized (lock) {
			items.add(object);
		}
		// The sort and the notification run outside lock; only the list change itself is guarded.
		notifyDataSetChanged();
	}
	
	/**
	 * <p>
	 * Inserts the specified object at the specified index in the array.
	 * </p>
	 * 
	 * @param object
	 *            The object to insert into the array.
	 * @param index
	 *            The index at which the object must be inserted.
	 */
	public final void insert(T object, int index) {
		// Out-of-range indexes are clamped: a negative index inserts at the front and one past the
		// end appends. The position lasts only until the sort in notifyDataSetChanged.
		synchronized (lock) {
			if (index < 0) {
				items.add(0, object);
			} else if (index > items.size()) {
				items.add(object);
			} else {
				items.add(index, object);
			}
		}
		notifyDataSetChanged();
	}
	

	/**
	 * <p>Remove the specified object from the array.</p>
	 *
	 * @param object The object to remove.
	 */
	public final void remove(T object) {
		// A null object is ignored and no change is signalled.
		if (object != null) {
			
			synchronized (lock) {
				// Removes the first element equal to object. An absent object still causes a
				// re-sort and a notification.
				items.remove(object);
			}
			notifyDataSetChanged();
		}
	}
	

	/**
	 * <p>Adds the specified Collection at the end of the array.</p>
	 *
	 * @param collection The Collection to add at the end of the array.
	 */
	public final void addAll(Collection<T> collection) {
		// A null collection is ignored and no change is signalled.
		if (collection != null) {
			synchronized (lock) {
				// Appended in the collection's order, then sorted together with the rest.
				items.addAll(collection);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * <p>Remove all elements from the list.</p>
	 */
	public final void clear() {
		synchronized (lock) {
			items.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the list items.
	 * @return
	 */
	public final List<T> getItems() {
		// Returns the live backing list, not a copy; changes made through it are not re-sorted or
		// signalled until notifyDataSetChanged is called.
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// Positions refer to the sorted order. An out-of-range position throws
		// IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever sorting moves an item.
		return position;
	}
	
	/**
	 * Returns a negative, zero or positive value as item1 sorts before, with or after item2.
	 * Collections.sort is stable, so equal items keep their insertion order.
	 */
	protected abstract int compare(T item1, T item2);
	
	@Override
	public void notifyDataSetChanged() {
		// Sorting here, rather than in each mutator, keeps the list ordered even when
		// notifyDataSetChanged is called from outside.
		Collections.sort(items, new ItemComparator(this));
		super.notifyDataSetChanged();
	}
}
