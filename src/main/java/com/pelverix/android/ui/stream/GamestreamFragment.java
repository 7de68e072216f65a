/*
 * Main stream tab. It builds a profile header with the user's name and picture, a quick-play
 * footer, a pull-to-refresh container and a new-stories banner, then passes the layout to
 * StreamFragmentBase.onCreateView to set up the list. While started, it polls GeneralStream on a
 * java.util.Timer through StreamUpdateTask and receives ProfileChangedEvent from the default
 * EventBus; onStart and onStop pair the timer with the bus registration. Scrolling drives three
 * things: pull-to-refresh is enabled only while the list is at its top, the footer slides with the
 * scroll, and the banner hides at the top.
 */
package com.pelverix.android.ui.stream;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.open.ui.NPCircularProgressDrawable;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

public final class GamestreamFragment extends StreamFragmentBase implements SwipeRefreshLayout.OnRefreshListener {
    
	// The amount of seconds between background stream updates.  Default updates every 40 seconds,
	// and updates are adjusted according to the server's interval on each update.
	long updateIntervalSeconds = 40;
	/**
	 * Assigned in onCreateView; hideRefresh and onScroll check it for null, so calls made before
	 * the view exists do nothing.
	 */
	private SwipeRefreshLayout refreshLayout;
    /**
     * Top offset of the list's first child at the previous onScroll call, starting at 0; onScroll
     * subtracts it from the current offset to get how far the list moved.
     */
    private int lastListTop;
    
    private View profileHeader;
	private View quickPlayFooter;
	private NPButton quickPlayButton;

    /**
     * Package-visible so ProfileImageCallback can retry the load into the same view when the first
     * attempt fails.
     */
    NPCircularImageView profileImageView;
    private TextView profileNameView;
    /**
     * Shown with a spinning drawable while a profile image loads; ProfileImageCallback or
     * FallbackImageCallback hides it again.
     */
    ProgressBar profileProgressBar;

    /**
     * Shown by StreamUpdateCallback when new posts arrive; hidden on a tap by
     * NewStoriesClickListener, or by onScroll once the list reaches its top.
     */
    TextView newStoriesView;

    /**
     * Null whenever no polling is scheduled; stopUpdateTimer cancels it and resets it to null.
     */
    private Timer updateTimer;
    
	@Override
    protected final String getScreenName() {
        return "Gamestream";
    }
	
	@Override
	protected final void setMenuVisible(final Menu menu, final boolean visible) {
		
		// Show or hide the post button
        MenuItem post = menu.findItem(R.id.np__gamestream_action_bar_post_button);
        // findItem returns null when the menu holds no post item, so this only changes visibility
        // where the item exists.
        if (post != null) {
        	post.setVisible(visible);
        }
	}
	
	@Override
	protected final void onFirstShow() {
		EventTracker.trackEvent("NPA_STREAM_DISPLAYED");
		// The display event is logged before the base class requests the first page with a
		// FirstLoadCallback.
		super.onFirstShow();
	}
	
	@Override
	protected final void onHidden() {
	}
	
	@Override
	protected final boolean wantsOptionsMenu() {
		return true;
	}
	
	@Override
	protected final StreamBase getStreamSource() {
		// Every instance binds to the GeneralStream singleton, the same source that
		// StreamUpdateTask polls.
		return GeneralStream.getInstance();
	}
	
	@Override
	protected final View getHeaderView() {
		// StreamFragmentBase.onCreateView adds this as the list header, so profileHeader must be
		// inflated before super.onCreateView runs.
		return this.profileHeader;
	}
	
	@Override
	protected final void hideRefresh() {
		if (this.refreshLayout != null) {
			this.refreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.np__menu_gamestream_action_bar, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		// Inflated without attaching; the root later goes to super.onCreateView as its container,
		// where the base class finds the list by id.
		View view = inflater.inflate(R.layout.np__fragment_tab_gamestream, container, false);
		
		// Inflated with a null parent because it becomes a list header rather than a child of the
		// layout, which is why the InflateParams lint warning is suppressed.
		this.profileHeader = inflater.inflate(R.layout.np__layout_game_stream_user_profile_header, null, false);
	    this.profileHeader.setOnClickListener(new ProfileClickListener(this));

	    // Profile image
	    this.profileImageView = (NPCircularImageView) this.profileHeader.findViewById(R.id.np__game_stream_profile_player_image_view);
	    this.profileProgressBar = (ProgressBar) this.profileHeader.findViewById(R.id.np__game_stream_profile_player_image_progress_bar);
	    // Signed-in users get their stored image loaded asynchronously with a spinner; signed-out
	    // users get the add-picture placeholder instead.
	    if (SessionManager.getInstance().isSignedIn()) {
	    	NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
	    	loadProfileImage(userProfile.userDetails.imageUrl);
	    } else {
	    	this.profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.np__ic_add_player_profile_picture));
	    }
	    
	    // Profile name
	    this.profileNameView = (TextView) this.profileHeader.findViewById(R.id.np__game_stream_profile_player_name);
    	if (SessionManager.getInstance().isSignedIn()) {
    		NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
    		this.profileNameView.setText(userProfile.userDetails.name);
	    } else {
	    	// Signed-out users see a default name from the string resources.
	    	this.profileNameView.setText(StringResources.getString(getActivity(), R.string.np__string_service_stream_default_user_name_key));
	    }
    	
    	// Quick play footer
    	this.quickPlayFooter = view.findViewById(R.id.np__game_stream_quick_play_footer_layout);
    	this.quickPlayButton = (NPButton) view.findViewById(R.id.np__quick_play_button);
    	this.quickPlayButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_stream_play_random_button_key));
    	this.quickPlayButton.setOnClickListener(new QuickPlayClickListener(this));
		
    	this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.np__gamestream_pull_to_refresh_container);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setColorScheme(R.color.np__palette_dark_blue, R.color.np__palette_dark_blue_transparent, 
        		R.color.np__transparent_background, R.color.np__transparent_background_light);
        
        this.newStoriesView = (TextView) view.findViewById(R.id.np__game_stream_new_stories_available);
        this.newStoriesView.setText(StringResources.getString(getActivity(), R.string.np__string_service_stream_new_stories_button_key));
        this.newStoriesView.setOnClickListener(new NewStoriesClickListener(this));

		// Must come last: the base class calls getHeaderView, which needs the header built above,
		// and looks up the list inside view.
		return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
	}
	
	@Override
	public final void onDestroy() {
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
	
	/**
	 * Event bus handler: after a profile change, refreshes the header name and image, skipping any
	 * field that is still null.
	 */
	public final void onEvent(ProfileChangedEvent event) {
		NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
		// Name and image are checked separately, so an update that carries only one of them leaves
		// the other on screen unchanged.
		if (userProfile.userDetails != null) {
    		if (userProfile.userDetails.name != null) {
    			this.profileNameView.setText(userProfile.userDetails.name);
    		}
    		if (userProfile.userDetails.imageUrl != null) {
    			loadProfileImage(userProfile.userDetails.imageUrl);
    		}
    	}
	}
	
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		
		// Starts as true, so the post button always counts as handled; only other items fall
		// through to the superclass result.
		boolean handled = true;
		if (item.getItemId() == R.id.np__gamestream_action_bar_post_button) {
			// Open the post dialog
			EventTracker.trackEvent("NPA_STREAM_POST_PRESSED");
			
			// Signed-in users get the post dialog at once; others see the sign-up dialog, and
			// PostDialogCallback opens the post dialog only if that returns positive.
			if (SessionManager.getInstance().isSignedIn()) {
				GameStreamPostDialog dialog = new GameStreamPostDialog();
				openDialog(dialog, "GamestreamPost", null);
			} else {
				ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.POST, this, new PostDialogCallback(this));
			}
		} else {
			// Try any of the super options
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public final void onRefresh() {
		
		EventTracker.trackEvent("NPA_STREAM_PULL_TO_REFRESH");
		
		// Requests newer posts through the adapter with a RefreshCallback, which stops the pull
		// indicator when the request finishes.
		refreshStream();
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The base class runs its load-more check first; everything below only affects this tab's
		// own views.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		int deltaY = 0;
		
		// Handle refreshing.
		if (this.refreshLayout != null) {
        	// Pull-to-refresh stays enabled only while the first child's top is at 0 or below it.
        	// For example, a first child at top -30 is partly scrolled off, so swiping is disabled
        	// and a downward drag scrolls the list. An empty list keeps deltaY at 0, so refresh
        	// stays enabled.
        	deltaY = 0;
        	if (view != null && view.getChildCount() != 0) {
		        View topChild = view.getChildAt(0);
		        deltaY = topChild.getTop();
        	}
    		this.refreshLayout.setEnabled((deltaY >= 0));
        }
		
		// Handle scroll-dependent transitions.
		if (listView.getChildCount() > 0 && firstVisibleItem > 0) {
			int top = listView.getChildAt(0).getTop();
			// change is negative when content moves up. For example, with lastListTop -20 and top
			// -50, change is -30, and a footer at translation 10 moves to 10 - (-30) = 40, sliding
			// 30 pixels further out.
			int change = top - this.lastListTop;
			
			// Dismiss the footer using translation.
			if (Math.abs(change) < 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				float oldPosition = this.quickPlayFooter.getTranslationY();
				int newPosition = (int) oldPosition - change;
				
				// A step that would reach or pass 0 or the footer's full height is not applied, so
				// the footer stays at its last position within that range.
				if (newPosition > 0 && newPosition < this.quickPlayFooter.getHeight()) {
					// Shoot down any active animation.
					this.quickPlayFooter.animate().cancel();
					// Set the new translation.
					this.quickPlayFooter.setTranslationY(newPosition);
				}
			}
			
			// Recorded even when the step was skipped, so the next change is measured from this
			// scroll position.
			this.lastListTop = top;
		} else {
			// Moved to the top.  Restore to default state.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.quickPlayFooter.setTranslationY(0);
			}
		}
		
		// Handle notification hiding.
		if (firstVisibleItem == 0) {
			// Reaching the top shows every new post, so the banner is no longer needed.
			this.newStoriesView.setVisibility(View.GONE);
		}
	}

	
	@Override
	public final void onStart() {
		super.onStart();
		// Subscribes for ProfileChangedEvent only while started; onStop removes it again.
		EventBus.getDefault().register(this);
		// Polling starts only while the fragment is started and stops again in onStop.
		startUpdateTimer();
	}
	
	@Override
	public final void onStop() {
		// The timer is cancelled before the bus registration is dropped and before the superclass
		// stops.
		stopUpdateTimer();
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	/**
	 * Builds a new spinner sized to the image view's current width and height (0 before layout),
	 * shows the progress bar, then loads the URL. ProfileImageCallback either stops the spinner or
	 * retries the load with a default profile drawable.
	 */
	private void loadProfileImage(final String imageUrl) {
		final NPCircularProgressDrawable progressDrawable = new NPCircularProgressDrawable.Builder(getActivity()).build();
		progressDrawable.setBounds(0, 0, this.profileImageView.getWidth(), this.profileImageView.getHeight());
		this.profileProgressBar.setIndeterminateDrawable(progressDrawable);
		this.profileProgressBar.setVisibility(View.VISIBLE);
		progressDrawable.start();
		ImageLoader.getInstance().load(imageUrl, this.profileImageView, 0, 0, false, new ProfileImageCallback(this, imageUrl, progressDrawable));
	}
	
	/**
	 * Cancels any running timer first, so a repeated call, as StreamUpdateCallback makes when the
	 * interval changes, replaces the schedule instead of adding a second one. The first run waits
	 * one full interval: with the default 40, StreamUpdateTask first runs after 40000 ms and then
	 * every 40000 ms.
	 */
	final void startUpdateTimer() {
		stopUpdateTimer();
		
		NPLog.d("Starting stream update timer");
		// A java.util.Timer runs its tasks on its own background thread, not on the UI thread.
		this.updateTimer = new Timer("stream-newstories-timer");
		this.updateTimer.scheduleAtFixedRate(new StreamUpdateTask(this), TimeUnit.SECONDS.toMillis(this.updateIntervalSeconds), TimeUnit.SECONDS.toMillis(this.updateIntervalSeconds));
	}
	
	final void stopUpdateTimer() {
		NPLog.d("Stopping stream update timer");
		
		if (this.updateTimer != null) {
			this.updateTimer.cancel();
			// A cancelled Timer cannot be scheduled again, so nulling it makes the next start
			// create a new one; when no timer exists, the call only logs.
			this.updateTimer = null;
		}
	}
}
