package com.pelverix.android.ui.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView. The row layout's root is a TextView; with a renderer
 * it shows the renderer's label and flag, otherwise the item's text. Filtering matches the item's
 * text.
 */
final class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

	interface ItemRenderer {
		String getLabel(Object item);

		Drawable getFlagDrawable(Object item);
	}

	private final ItemRenderer renderer;

	AutoCompleteAdapter(final Context context, final int layoutResId, final List<T> items, final ItemRenderer renderer) {
		super(context, layoutResId, items);
		this.renderer = renderer;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The row layout's root must be a TextView, or this cast throws ClassCastException.
		final TextView view = (TextView) super.getView(position, convertView, parent);
		// With no renderer the row keeps the text set by ArrayAdapter.
		if (this.renderer != null) {
			final T item = getItem(position);
			view.setText(this.renderer.getLabel(item));
			// The flag goes at the start edge at its intrinsic size. It is set on every bind, so a
			// recycled row never keeps an earlier item's flag; a null flag clears it.
			view.setCompoundDrawablesWithIntrinsicBounds(this.renderer.getFlagDrawable(item), null, null, null);
		}
		return view;
	}
}
