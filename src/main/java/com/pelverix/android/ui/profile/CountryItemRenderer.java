/*
 * Supplies the country adapter with each entry's display text and with a flag image looked up by
 * name from the entry's key.
 */
package com.pelverix.android.ui.profile;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pelverix.android.strings.StringEntry;

final class CountryItemRenderer implements AutoCompleteAdapter.ItemRenderer {
	
	final UserProfileEditFragment fragment;
	
	CountryItemRenderer(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final String getLabel(final Object item) {
		final StringEntry countryData = (StringEntry)item;
		return countryData.getText();
	}
	@Override
	public final Drawable getFlagDrawable(final Object item) {
		final StringEntry countryData = (StringEntry)item;
		final Resources resources = this.fragment.getActivity().getResources();
		final String drawableName = "np__flag_" + countryData.getKey();
		final int flagId = resources.getIdentifier(
				drawableName,
				"drawable",
				this.fragment.getActivity().getPackageName());
		// getIdentifier returns 0 when the app package has no drawable named np__flag_ plus the
		// key. Such a country then gets no flag instead of a failed resource load.
		return flagId != 0 ? this.fragment.getActivity().getResources().getDrawable(flagId) : null;
	}

}
