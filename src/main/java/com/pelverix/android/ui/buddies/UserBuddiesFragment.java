package com.pelverix.android.ui.buddies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

/**
 * This class is responsible for presenting the user's buddies.
 */
public final class UserBuddiesFragment extends BaseDialogFragment {
    
    // Holds the user ID.
    private String userId;
    
    // The list of buddies.
    private ListView buddiesList;
    
    // The adapter that populates the list of buddies.
    BuddyListAdapter<BuddyListItem> adapter;
    
    // Holds the back button.
    private ImageButton backButton;

    // This listener handles buddy click actions.
    final BuddyActionListener actionListener = new UserBuddyActionListener(this);
    
	/**
	 * Tag under which this dialog reports itself to screen tracking.
	 */
	@Override
	protected final String getScreenName() {
	    return "UserBuddies";
	}

	/**
	 * Triggers loading buddy data from the server.
	 */
    final void loadBuddies() {
        // The progress shown here is hidden by BuddiesLoadCallback on every path, including
        // failure and an empty list.
        showProgress(R.string.np__string_service_status_loading_label_key);
        // userId stays null when the arguments lack BUNDLE_KEY_USER_ID; it is passed on as is.
        BuddyManager.getInstance().fetchUserBuddies(userId, new BuddiesLoadCallback(this));
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Observe the user ID.
        final Bundle arguments = getArguments();
        // Arguments may be absent, so userId keeps its prior value (null on first creation) unless
        // the key is present.
        if (arguments != null && arguments.containsKey("BUNDLE_KEY_USER_ID")) {
            userId = arguments.getString("BUNDLE_KEY_USER_ID");
        }
        
        // Inflate the fragment.
        final View view = inflater.inflate(R.layout.np__dialog_user_profile_buddies, container, false);
        
        // Set the back button.
        backButton = (ImageButton)view.findViewById(R.id.np__user_profile_buddies_back_button);
        // The listener holds this fragment so it can close the dialog.
        backButton.setOnClickListener(new BackButtonListener(this));
        
        // Initialize the list view.
        buddiesList = (ListView)view.findViewById(R.id.np__user_profile_buddies_list);
        
        // Initialize the adapter.
        adapter = new BuddyListAdapter<BuddyListItem>(getActivity());
        // The adapter is attached before loading so the load callbacks always find a non-null
        // adapter to fill.
        buddiesList.setAdapter(adapter);
        
        // Load buddies.
        loadBuddies();
        
        // Set the item click listener.
        buddiesList.setOnItemClickListener(new BuddyItemClickListener(this));
        
        // The inflated layout is handed to the base class as the container, so its result is what
        // gets shown.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }
    
    @Override
    public final void onResume() {
    	super.onResume();
        // Fires on every resume, not only the first display.
        EventTracker.trackEvent("NPA_PLAYER_BUDDIES_DISPLAYED");
    }
}
