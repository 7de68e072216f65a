/*
 * Abstract profile page built on the stream list fragment. onCreateView inflates the profile
 * layout, finds the header views, attaches the button listeners, lets the base class set up the
 * stream, fills the header from the cached details and, when there are details, requests the
 * profile ads; the ads and games that arrive are stored for the games tab. Only the user id
 * survives recreation: onSaveInstanceState stores it, and onCreate hands it to the subclass's
 * loadProfile. bindUserDetails can be called again at any time to refresh the header, and it
 * stores the details even while there is no view yet.
 */
package com.pelverix.android.ui.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.open.ui.NPCircularProgressDrawable;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.ui.stream.StreamListFragment;

import java.util.ArrayList;

/**
 * A player's profile page: header (picture, name, motto, buddies and games buttons, score) above
 * the player's stream. Subclasses give the texts, events, stream and games tab.
 */
@SuppressLint("ValidFragment")
public abstract class BaseProfileFragment extends StreamListFragment {

	/**
	 * Holds the cached details given to the constructor, or those last passed to bindUserDetails;
	 * it is null until a profile is known.
	 */
	private NPUserProfile.UserDetails userDetails;
	private View rootView;

	/**
	 * These two views are set only in onCreateView.
	 */
	ImageView avatarView;
	View progressView;

	private TextView titleView;
	private TextView nameView;
	private TextView mottoView;
	private TextView scoreView;

	/**
	 * The player's own ads and the ads of his games, empty until the profile ads load.
	 */
	private ArrayList<NPNativeAdItem> commonAds = new ArrayList<NPNativeAdItem>();
	/**
	 * Like commonAds, this starts empty and is replaced by onNativeAdsLoaded, with null mapped to
	 * an empty list.
	 */
	private ArrayList<NPNativeAdItem> commonGames = new ArrayList<NPNativeAdItem>();

	protected BaseProfileFragment(final NPUserProfile.UserDetails userDetailsCachedResponse) {
		this.userDetails = userDetailsCachedResponse;
	}

	protected abstract void loadProfile(String userId);

	protected abstract StreamBase createGameStream();

	protected abstract String getTitle();

	protected abstract String getBuddiesLabel();

	protected abstract int getScore();

	protected abstract String getGamesLabel();

	protected abstract String getStreamLabel();

	protected abstract void onDisplayedExtra();

	protected abstract String getDisplayEventName();

	protected abstract String getCancelEventName();

	protected abstract void onBuddiesPressed();

	protected abstract void onGamesPressed();

	protected abstract String getImageTapEventName();

	protected abstract String getGamesTitle();

	protected abstract BaseGamesTab createGamesTab();

	public final NPUserProfile.UserDetails getUserDetails() {
		return this.userDetails;
	}

	public final View getRootView() {
		return this.rootView;
	}

	final ArrayList<NPNativeAdItem> getCommonAds() {
		// Returns the stored list itself, so changes made by callers show here.
		return this.commonAds;
	}

	final ArrayList<NPNativeAdItem> getCommonGames() {
		return this.commonGames;
	}

	/**
	 * Called when the profile ads arrive.
	 */
	protected void onNativeAdsLoaded(final ArrayList<NPNativeAdItem> ads, final ArrayList<NPNativeAdItem> games) {
		// Null replies become empty lists, so getCommonAds and getCommonGames never return null.
		this.commonAds = ads != null ? ads : new ArrayList<NPNativeAdItem>();
		this.commonGames = games != null ? games : new ArrayList<NPNativeAdItem>();
	}

	final void openTab(final BaseGamesTab tab, final String tag) {
		openDialog(tab, tag, null);
	}

	/**
	 * Shows the given details in the header.
	 */
	protected final void bindUserDetails(final NPUserProfile.UserDetails details) {
		// The details are stored before the guard, so details that arrive before the view exists
		// are shown once onCreateView calls this method with the stored value.
		this.userDetails = details;
		// Null details or a missing view leave the header as it is.
		if (details == null || this.rootView == null) {
			return;
		}
		this.titleView.setText(getTitle());
		this.nameView.setText(details.name);
		this.mottoView.setText(details.motto);
		this.scoreView.setText(String.valueOf(getScore()));

		final NPCircularProgressDrawable progressDrawable = new NPCircularProgressDrawable.Builder(getActivity()).build();
		// The spinner is sized to the picture view; when this runs from onCreateView, before
		// layout, that view's width and height are still 0.
		progressDrawable.setBounds(0, 0, this.avatarView.getWidth(), this.avatarView.getHeight());
		((ProgressBar) this.progressView).setIndeterminateDrawable(progressDrawable);
		this.progressView.setVisibility(View.VISIBLE);
		progressDrawable.start();
		// On failure the listener loads the default picture; the spinner stops either way.
		ImageLoader.getInstance().load(details.imageUrl, this.avatarView, 0, 0, false,
				new ProfileImageLoadListener(this, details.imageUrl, progressDrawable));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation there are no cached details, only the saved user id.
		if (this.userDetails == null && savedInstanceState != null && savedInstanceState.containsKey("user-id")) {
			// The subclass loads the profile by the id that onSaveInstanceState stored.
			loadProfile(savedInstanceState.getString("user-id"));
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Without details there is no id to save, so a recreated page has nothing to reload.
		if (this.userDetails != null) {
			outState.putString("user-id", this.userDetails.userId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The layout is inflated without attaching it; the root is kept for getRootView and for
		// later header binding.
		this.rootView = inflater.inflate(R.layout.np__dialog_user_profile, container, false);

		this.titleView = (TextView) this.rootView.findViewById(R.id.np__user_profile_action_bar_title);
		final ImageButton backButton = (ImageButton) this.rootView.findViewById(R.id.np__user_profile_action_bar_back_button);
		backButton.setOnClickListener(new ProfileBackListener(this));

		this.avatarView = (ImageView) this.rootView.findViewById(R.id.np__user_profile_picture);
		this.avatarView.setOnClickListener(new ProfileImageTapListener(this));
		this.progressView = this.rootView.findViewById(R.id.np__user_profile_picture_progress);
		this.nameView = (TextView) this.rootView.findViewById(R.id.np__user_profile_name);
		this.mottoView = (TextView) this.rootView.findViewById(R.id.np__user_profile_motto);
		this.scoreView = (TextView) this.rootView.findViewById(R.id.np__user_profile_score);

		final Button buddiesButton = (Button) this.rootView.findViewById(R.id.np__user_profile_buddies_button);
		buddiesButton.setText(getBuddiesLabel());
		buddiesButton.setOnClickListener(new BuddiesClickListener(this));
		final Button gamesButton = (Button) this.rootView.findViewById(R.id.np__user_profile_games_button);
		gamesButton.setText(getGamesLabel());
		gamesButton.setOnClickListener(new GamesClickListener(this));

		// The stream list is looked up in the root by the base class.
		final View result = super.onCreateView(inflater, (ViewGroup) this.rootView, savedInstanceState);
		// This runs after the base class call and fills the header when cached details were given.
		bindUserDetails(this.userDetails);

		// Ads are requested only when details are known, so a page restored from a saved id gets
		// no ad request here.
		if (this.userDetails != null) {
			NativeAdsManager.getInstance().requestProfileAds(this.userDetails.userId, new ProfileAdsLoadListener(this));
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The display event and the subclass hook run on every resume.
		EventTracker.trackEvent(getDisplayEventName());
		onDisplayedExtra();
	}

	@Override
	protected StreamBase createStreamLoader() {
		// The base list loads the subclass's game stream.
		return createGameStream();
	}

	@Override
	protected View createHeaderView() {
		// The list header is a plain TextView with the subclass's stream label.
		final TextView streamLabel = new TextView(getActivity());
		streamLabel.setText(getStreamLabel());
		return streamLabel;
	}

	@Override
	protected void openProfile(final String userId) {
		// Tapping a player in the stream opens that player's profile through ProfileDialogs, with
		// this page passed along.
		ProfileDialogs.show(userId, this, null);
	}
}
