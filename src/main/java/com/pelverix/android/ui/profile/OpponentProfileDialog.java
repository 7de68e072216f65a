/*
 * Shows another player's profile, filling the base profile fragment's hooks with opponent labels,
 * event names, a user stream and a UserGamesTab. onCreateView wires the message, flag, add-buddy
 * and challenge buttons, disables the add-buddy button and asks BuddyManager for the relationship.
 * RelationshipCallback then stores buddyStatus and restyles that one button as add, unbuddy or
 * cancel-request. The buddy, flag and report listeners share this instance and its buddyStatus and
 * addBuddyButton fields. The challenge click listener is attached in onNativeAdsLoaded, which
 * relies on onCreateView having already assigned challengeButton.
 */
package com.pelverix.android.ui.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.gamestream.UserStream;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.gamemode.TournamentLauncher;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

import java.util.ArrayList;

/**
 * Opponent's profile.
 */
@SuppressLint("ValidFragment")
public final class OpponentProfileDialog extends BaseProfileFragment {
	
	private ImageButton messageButton;
	private ImageButton flagButton;

	/**
	 * Package-visible so RelationshipCallback can restyle and re-enable it after the status
	 * lookup.
	 */
	NPButton addBuddyButton;
	private NPButton challengeButton;
	
	/**
	 * Stays UNAVAILABLE until RelationshipCallback stores a looked-up value.
	 * RemoveBuddyConfirmListener passes it to changeBuddyStatus, and RemoveBuddyResultListener
	 * resets it to UNAVAILABLE after a successful removal.
	 */
	BuddyManager.RelationStatus buddyStatus = BuddyManager.RelationStatus.UNAVAILABLE;
	
	public OpponentProfileDialog() {
		this(null);
	}
	
	public OpponentProfileDialog(final NPUserProfile.UserDetails userDetailsCachedResponse) {
		super(userDetailsCachedResponse);
	}
	
	/**
	 * Setup the add buddy button.
	 */
	void setupAddBuddyButton(final NPButton button) {
		// Each setup method swaps the text, colours and click listener on the same button, so
		// calling one replaces whatever role the button had; add uses light blue with white text.
		button.setText(StringResources.getString(getActivity(), 
				R.string.np__string_service_oponent_profile_button_add_buddy_key));
		button.setColor(getResources().getColor(R.color.np__palette_light_blue));
		button.setTextColor(getResources().getColor(R.color.np__white));
		
		button.setOnClickListener(new AddBuddyClickListener(this, button));		
	}
	
	/**
	 * Open the report player dialog for this profile's user.
	 */
	void showReportPlayerDialog() {
		final ReportPlayerDialog report = new ReportPlayerDialog();
		final String profileUserId = getUserDetails().userId;
		// A null id is rejected with IllegalArgumentException before any dialog is opened.
		if (profileUserId == null) {
			throw new IllegalArgumentException("putUriInBundle has to accept userId, not null");
		}
		final Bundle args = new Bundle();
		// ReportPlayerDialog reads this key in onCreateView to learn which player is being
		// reported.
		args.putString("BUNDLE_KEY_USER_ID", profileUserId);
		report.setArguments(args);
		openDialog(report, "ReportPlayer", null);
	}
	
	/**
	 * Show an alert with a single action listener.
	 */
	void showAlertWithAction(final int messageId, final int actionId, final int cancelId,
			final View.OnClickListener actionListener) {
		// Same as the action-and-cancel variant but with no cancel listener.
		showAlert(0, messageId, actionId, cancelId, actionListener, null);
	}
	
	/**
	 * Show an alert with action and cancel listeners.
	 */
	void showAlertWithActionAndCancel(final int messageId, final int actionId, final int cancelId,
			final View.OnClickListener actionListener, final View.OnClickListener cancelListener) {
		showAlert(0, messageId, actionId, cancelId, actionListener, cancelListener);
	}
	
	/**
	 * Setup the button to remove the buddy.
	 */
	void setupUnbuddyButton(final NPButton button) {
		button.setText(StringResources.getString(getActivity(), 
				R.string.np__string_service_oponent_profile_button_unbuddy_key));
		// Unbuddy and cancel-request share the white background with black text; only the label
		// and listener differ.
		button.setColor(getResources().getColor(R.color.np__white));
		button.setTextColor(getResources().getColor(R.color.np__black));
		button.setOnClickListener(new RemoveBuddyClickListener(this, button));
	}
	
	void openChildDialog(final BaseDialogFragment child, final String tag) {
		openDialog(child, tag, null);
	}
	
	/**
	 * Setup the button to cancel an outgoing buddy request.
	 */
	void setupCancelRequestButton(final NPButton button) {
		button.setText(StringResources.getString(getActivity(), 
				R.string.np__string_service_opponent_profile_button_cancel_outgoing_add_buddy_key));
		button.setColor(getResources().getColor(R.color.np__white));
		button.setTextColor(getResources().getColor(R.color.np__black));
		button.setOnClickListener(new CancelBuddyRequestListener(this, button));
	}
	
	/**
	 * Send a buddy request to this profile's user.
	 */
	void sendBuddyRequest(final NPButton button) {
		// The loading indicator goes up before the asynchronous request; AddBuddyCallback receives
		// this dialog and the pressed button.
		showProgress(R.string.np__string_service_status_loading_label_key);
		BuddyManager.getInstance().sendBuddyRequest(getUserDetails().userId, new AddBuddyCallback(this, button));
	}
	
	String getChallengeTitle() {
		// Loads the localized template and replaces its user-name placeholder with this profile's
		// name; the games title and stream label below are built the same way.
		return StringResources.getString(
				StringResources.getString(getActivity(),
						R.string.np__string_service_opponent_games_challenge_title_lable_key),
				StringResources.Placeholder.USER_NAME, getUserDetails().name);
	}
	
	void openChallenge() {
		// The challenge launcher takes a list of user ids; here the list holds only this profile's
		// user.
		final ArrayList<String> userIds = new ArrayList<String>();
		userIds.add(getUserDetails().userId);
		TournamentLauncher.createBuddiesChallenge(this, userIds);
	}
	
	@Override
	protected String getScreenName() {
		return "OpponentProfile";
	}
	
	@Override
	protected void loadProfile(final String profileUserId) {
		showProgress(R.string.np__string_service_status_loading_label_key);
		// Progress is shown first; ProfileFetchCallback receives this dialog to handle the fetch
		// result.
		ProfileDialogs.show(profileUserId, this, new ProfileFetchCallback(this));
	}
	
	@Override
	protected void onNativeAdsLoaded(final ArrayList<NPNativeAdItem> ads, final ArrayList<NPNativeAdItem> games) {
		super.onNativeAdsLoaded(ads, games);
		// Attached only once ads have loaded, so before that this class gives the challenge button
		// no listener; challengeButton must already have been set by onCreateView.
		this.challengeButton.setOnClickListener(new ChallengeClickListener(this));
	}
	
	@Override
	protected StreamBase createGameStream() {
		return new UserStream(getUserDetails().userId);
	}

	@Override
	protected String getTitle() {
		return StringResources.getString(getActivity(), R.string.np__string_service_oponent_profile_title_key);
	}

	@Override
	protected String getBuddiesLabel() {
		return StringResources.getString(getActivity(), 
				R.string.np__string_service_oponent_profile_button_buddies_key);
	}

	@Override
	protected int getScore() {
		// The score slot shows the opponent's buddy count.
		return getUserDetails().buddiesCount;
	}

	@Override
	protected String getGamesLabel() {
		return StringResources.getString(getActivity(), 
				R.string.np__string_service_oponent_profile_button_games_key);
	}

	@Override
	protected String getStreamLabel() {
		return StringResources.getString(
				StringResources.getString(getActivity(),
						R.string.np__string_service_oponent_profile_label_stream_key),
				StringResources.Placeholder.USER_NAME, getUserDetails().name);
	}	
	
	@Override
	protected void onDisplayedExtra() {
		// Opponent profiles add nothing to the displayed step.
		return;
	}

	@Override
	protected String getDisplayEventName() {
		return "NPA_OPPONENT_DISPLAYED";
	}

	@Override
	protected String getCancelEventName() {
		return "NPA_OPPONENT_CANCELLED";
	}

	@Override
	protected void onBuddiesPressed() {
		// Records the signed-in state as the text true or false.
		EventTracker.trackWithParam("NPA_OPPONENT_BUDDIES_PRESSED", "isSignedIn", String.valueOf(SessionManager.getInstance().isSignedIn()));
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
       
        // Show the action buttons.
        final View actionBar = this.getRootView().findViewById(R.id.np__user_profile_action_buttons_container);
        actionBar.setVisibility(View.VISIBLE);
                
        // Message button.
        this.messageButton = (ImageButton) root.findViewById(R.id.np__user_profile_action_bar_right_button);
        this.messageButton.setVisibility(View.VISIBLE);
        this.messageButton.setImageResource(R.drawable.np__ic_message_action);
        this.messageButton.setOnClickListener(new MessageClickListener(this));
        
        // Flag button.
        this.flagButton  = (ImageButton) root.findViewById(R.id.np__user_profile_picture_right_button);
        this.flagButton.setImageResource(R.drawable.np__ic_flag_action);
        this.flagButton.setOnClickListener(new FlagClickListener(this));
        
        // Send buddy request.
        this.addBuddyButton = (NPButton) this.getRootView().findViewById(R.id.np__user_profile_add_buddy_button);
        setupAddBuddyButton(this.addBuddyButton);
        
        // Disabled until RelationshipCallback learns the relationship, so a tap cannot act on the
        // default UNAVAILABLE status; the callback re-enables it whatever the answer.
        addBuddyButton.setEnabled(false);
        
        final ArrayList<String> userIds = new ArrayList<String>();
        final String userId = this.getUserDetails().userId;
        userIds.add(userId);
        
        // The lookup takes a list, so the single profile id is wrapped; the callback keeps the id
        // to pick its own entry from the returned map.
        BuddyManager.getInstance().fetchBuddyStatuses(userIds, new RelationshipCallback(this, userId));
        
        // Send challenge button.
        this.challengeButton = (NPButton) this.getRootView().findViewById(R.id.np__user_profile_challenge_button);        
        // Only the label is set here; the click listener waits for onNativeAdsLoaded.
        challengeButton.setText(StringResources.getString(getActivity(),
				R.string.np__string_service_oponent_profile_button_challenge_key));
        
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebinds the profile's details on every start, after the base start has run.
		bindUserDetails(getUserDetails());
	}	
	
	@Override
	protected void onGamesPressed() {
		EventTracker.trackWithParam("NPA_OPPONENT_GAMES_PRESSED", "isSignedIn", String.valueOf(SessionManager.getInstance().isSignedIn()));
	}

	@Override
	protected String getImageTapEventName() {
		return "NPA_OPPONENT_PROFILE_IMAGE_TAPPED";
	}

	@Override
	protected String getGamesTitle() {		
		return StringResources.getString(
				StringResources.getString(getActivity(),
						R.string.np__string_service_opponent_games_title_lable_key),
				StringResources.Placeholder.USER_NAME, getUserDetails().name);
	}

	@Override
	protected BaseGamesTab createGamesTab() {
		// GamesClickListener sets up and opens this tab.
		return new UserGamesTab();
	}
}
