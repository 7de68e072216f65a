/*
 * Dialog fragment for searching users. onCreateView inflates the search layout and attaches click
 * listeners for back, search and cancel, an item listener for results, and a text watcher on the
 * search box. The package-private searchBox, adapter and resultsContainer fields are shared with
 * those listeners and callbacks, which clear, fill, show and hide the results. The views must
 * exist before any listener fires, because the listeners reach them through this fragment.
 */
package com.pelverix.android.ui.buddies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

public final class SearchUsersDialog extends BaseDialogFragment {
	
	private ImageButton backButton;
	private ImageButton searchButton;
	private ImageButton cancelButton;
	EditText searchBox;
	private ListView resultsList;
	BuddyListAdapter<BuddyProfileItem> adapter;
	View resultsContainer;

	@Override
	protected final String getScreenName() {
		return "SearchUsers";
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.np__dialog_buddies_search_users, container, false);
		
		// Set up back button
		backButton = (ImageButton) view.findViewById(R.id.np__buddies_search_users_dialog_back_button);
		backButton.setOnClickListener(new SearchBackClickListener(this));
		
		// Set up search button
		searchButton = (ImageButton) view.findViewById(R.id.np__buddies_search_users_dialog_search_button);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		
		// Set up cancel button
		cancelButton = (ImageButton) view.findViewById(R.id.np__buddies_search_users_dialog_cancel_button);
		cancelButton.setOnClickListener(new SearchCancelClickListener(this));
		
		// Set up search results list
		resultsContainer = view.findViewById(R.id.np__buddies_search_users_dialog_list_container);
		resultsList = (ListView) view.findViewById(R.id.np__buddies_search_users_dialog_list);
		resultsList.setOnItemClickListener(new SearchResultClickListener(this));

		adapter = new BuddyListAdapter<>(getActivity());
		resultsList.setAdapter(adapter);

		searchBox = (EditText) view.findViewById(R.id.np__buddies_search_users_dialog_search_box);
		searchBox.setHint(StringResources.getString(getActivity(), R.string.np__string_service_buddies_edit_textx_search_key));
		// Focuses the search box and shows the keyboard as soon as the view is built.
		focusAndShowKeyboard(searchBox);
		
		searchBox.addTextChangedListener(new SearchTextWatcher(this));
		// The inflated view is handed to BaseDialogFragment.onCreateView as its container, and
		// that call's result becomes this fragment's view.
		return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
	}
}
