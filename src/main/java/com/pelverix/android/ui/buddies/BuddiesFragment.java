package com.pelverix.android.ui.buddies;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.navigation.BuddiesChangedEvent;
import com.pelverix.android.ui.fragments.ActionBarPageFragment;
import com.pelverix.android.ui.invite.InviteFriendsFragment;
import com.pelverix.android.ui.invite.ShareButtonAdapter;

/**
 * A tab page fragment that presents the user's buddies and enables him to
 * challenge buddies and accept buddy requests.
 */
public final class BuddiesFragment extends ActionBarPageFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    // The fragment's primary views.
    ListView buddiesList;
    /**
     * Swipe refresh container; BuddiesScrollListener enables it only at the top of the list.
     */
    SwipeRefreshLayout refreshLayout;
    
    // The list's primary adapters.
    BuddyListAdapter<BuddyListRow> adapter;
    
    // Invite friends related views.
    private TextView inviteTitle;
    /**
     * Sized by hand in onCreateView because it sits inside another list's footer.
     */
    private ListView inviteButtonsList;
    
    // The invite friends adatper.
    private ShareButtonAdapter inviteAdapter;

    /**
     * Guards against overlapping fetches; cleared only by RefreshCallback, so a fetch that never
     * calls back blocks every later refresh.
     */
    boolean refreshing = false;
    
    // The buddy action listener.
    final BuddyActionListener buddyActionListener = new BuddyPlayListener(this);
    
    // The buddy request listener.
    final BuddyActionListener requestActionListener = new BuddyAcceptListener(this);

    // Refreshes the data from the server.
    void refreshBuddies(final boolean force, final boolean isSilent) {
    	// Logged even when an active refresh causes the request to be dropped.
    	EventTracker.trackEvent("NPA_BUDDIES_REFRESH_REQUEST");
        // A request made while a fetch is running is dropped, not queued.
        if (!refreshing) {
            refreshing = true;
            // Silent refreshes rely on the swipe spinner instead of the progress dialog, and
            // RefreshCallback skips hiding it to match.
            if (!isSilent) {
                showProgress(R.string.np__string_service_status_loading_label_key);
            }
            // force is true only for pull-to-refresh; other callers let the manager decide whether
            // to fetch again.
            BuddyManager.getInstance().fetchBuddies(force, new RefreshCallback(this, isSilent));
        }
    }

    @Override
    protected final String getScreenName() {
        // Tag under which this tab reports itself to screen tracking.
        return "Buddies";
    }

    @Override
    protected final void setMenuVisible(final Menu menu, final boolean visible) {

        final MenuItem searchItem = menu.findItem(R.id.np__buddies_action_bar_search_button);
        if (searchItem != null) {
            searchItem.setVisible(visible);
        }

        final MenuItem inviteFriendsItem = menu.findItem(R.id.np__buddies_action_bar_invite_friends_button);
        if (inviteFriendsItem != null) {
        	inviteFriendsItem.setVisible(visible);
        }
    }

    @Override
    public final void onFirstShow() {

    	EventTracker.trackEvent("NPA_BUDDIES_DISPLAYED");
        // The first display shows progress and does not force a fetch.
        refreshBuddies(false, false);
    }

    @Override
	protected final void onHidden() {
		// noop
	}

	@Override
    protected final boolean wantsOptionsMenu() {
        return true;
    }
    
    @Override
    protected final String getTitle() {
    	// Title text is resolved through StringResources, not plain resources.
    	return StringResources.getString(getActivity(), R.string.np__string_service_tab_bar_title_buddies_key);
    }

    @Override
    protected final int getIconResId() {
    	return R.drawable.np__ic_action_bar_logo;
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.np__menu_buddies_action_bar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflating with a null parent is needed because the footer is added to the list, not to a
     * parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.np__fragment_tab_buddies, container, false);

        // Set the list view.
        buddiesList = (ListView)view.findViewById(R.id.np__buddies_list);
        // The adapter is set only after the footer is added, which older list views require.
        adapter = new BuddyListAdapter<BuddyListRow>(getActivity());
        // Taps are read from the adapter by position; the footer comes after all rows, so rows
        // keep their positions.
        buddiesList.setOnItemClickListener(new BuddiesItemClickListener(this));

        // Initialize refresh.
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.np__buddies_swiped_tab_container);
        // Hooked to onRefresh, which forces a silent fetch.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.np__palette_dark_blue, R.color.np__palette_dark_blue_transparent, R.color.np__transparent_background,
                R.color.np__transparent_background_light);

        // Initialize the friends layout.
        final LinearLayout friendsLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.np__layout_invite_friends, null);

        // Initialize the friends title.
        inviteTitle = (TextView)friendsLayout.findViewById(R.id.np__invite_friends_title);
        inviteTitle.setVisibility(View.VISIBLE);
        inviteTitle.setText(StringResources.getString(getActivity(), R.string.np__string_service_buddies_invite_title_key));

        // Initialize the adapter.
        inviteButtonsList = (ListView)friendsLayout.findViewById(R.id.np__invite_friends_buttons_list);
        inviteAdapter = new ShareButtonAdapter(getActivity());
        inviteButtonsList.setAdapter(inviteAdapter);
        
        // Set the height of the invite friends list view.
        final ViewGroup.LayoutParams shareListParams = inviteButtonsList.getLayoutParams();
        // Each invite button takes one button height plus one divider, so a nested list shows
        // every button without scrolling; e.g. 3 buttons of 48 plus 1 gives 147.
        shareListParams.height = ((int)getResources().getDimension(R.dimen.np__widget_button_height) + (int)getResources().getDimension(R.dimen.np__share_kit_list_divider_size))
                * inviteButtonsList.getCount();
        inviteButtonsList.setLayoutParams(shareListParams);

        // Always show the friends layout as the last footer view; it is not a selectable row.
        buddiesList.addFooterView(friendsLayout, null, false);
        buddiesList.invalidate();

        // Set the buddies adapter.
        buddiesList.setAdapter(adapter);
        
        // Register for bus events.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // Only enable pull to refresh while the list is scrolled to its top.
        buddiesList.setOnScrollListener(new BuddiesScrollListener(this));

        // The inflated layout is handed to the base class as the container.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    /**
     * Handler for the buddies changed event, which triggers a buddies refresh.
     * 
     * @param event
     *            The event instance.
     */
    public final void onEvent(final BuddiesChangedEvent event) {
        // Runs when the cached buddy lists change, so the changes show; skipped if a refresh
        // is already running.
        refreshBuddies(false, false);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Unrecognized items go to the base class, which decides whether they are handled.
        boolean handled = true;
        // Handle the search menu item.
        if (item.getItemId() == R.id.np__buddies_action_bar_search_button) {

        	EventTracker.trackEvent("NPA_BUDDIES_SEARCH_OPEN");
            // The search dialog is opened under the tag "EditUserProfile".
            openDialog(new SearchUsersDialog(), "EditUserProfile", null);

         // Open the invite friends screen.
        } else if (item.getItemId() == R.id.np__buddies_action_bar_invite_friends_button) {
        	EventTracker.trackEvent("NPA_BUDDIES_INVITE_BUDDIES_PRESSED");
        	
            openDialog(new InviteFriendsFragment(), "InviteFriends", null);
        } else {
            // Only the base class result is returned for items this tab does not own.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void onRefresh() {
    	// Pull-to-refresh forces a fetch and stays silent, since the swipe spinner is already
    	// showing.
    	EventTracker.trackEvent("NPA_BUDDIES_PULL_TO_REFRESH");
        refreshBuddies(true, true);
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Ignore.
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Ignore.
    }
}
