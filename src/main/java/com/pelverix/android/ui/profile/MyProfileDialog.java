/*
 * Specialises the shared profile page for the signed-in user. Every detail comes from the profile
 * cached by UserProfileManager rather than a fetch by id, the stream is the shared MyStream, and
 * the event names and labels are the "my profile" ones. onCreateView adds an edit button whose
 * listener opens the editor and, when the editor saves, binds the saved details back into this
 * page.
 */
package com.pelverix.android.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.gamestream.MyStream;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.profile.UserProfileManager;

/**
 * The signed-in user's own profile, with his stream and an edit button that opens the profile
 * editor.
 */
public final class MyProfileDialog extends BaseProfileFragment {

	public MyProfileDialog() {
		// The cached details go to the base class at construction, before any view exists.
		super(UserProfileManager.getInstance().getUserProfile().userDetails);
	}

	/**
	 * The own details are cached by UserProfileManager.
	 */
	@Override
	protected void loadProfile(final String userId) {
		// The userId argument is ignored; the details are re-read from the cache on each call, so
		// the page shows whatever the cache holds at that moment.
		bindUserDetails(UserProfileManager.getInstance().getUserProfile().userDetails);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		// findViewById needs the view built by super.onCreateView, so the button can only be set
		// up after that call.
		final ImageButton editButton = (ImageButton) root.findViewById(R.id.np__user_profile_action_bar_right_button);
		editButton.setVisibility(View.VISIBLE);
		editButton.setImageResource(android.R.drawable.ic_menu_edit);
		editButton.setOnClickListener(new MyProfileEditListener(this));
		return root;
	}

	@Override
	protected String getScreenName() {
		return "MyProfile";
	}

	@Override
	protected StreamBase createGameStream() {
		// Returns the shared instance rather than a new stream for each page.
		return MyStream.getInstance();
	}

	@Override
	protected String getTitle() {
		return getUserDetails().name;
	}

	@Override
	protected String getBuddiesLabel() {
		return StringResources.getString(getActivity(), R.string.np__string_service_oponent_profile_button_buddies_key);
	}

	@Override
	protected int getScore() {
		return getUserDetails().buddiesCount;
	}

	@Override
	protected String getGamesLabel() {
		return StringResources.getString(getActivity(), R.string.np__string_service_oponent_profile_button_games_key);
	}

	@Override
	protected String getStreamLabel() {
		// The user-name placeholder in the localized template is replaced by the user's name;
		// getGamesTitle builds its text the same way.
		return StringResources.getString(
				StringResources.getString(getActivity(), R.string.np__string_service_oponent_profile_label_stream_key),
				StringResources.Placeholder.USER_NAME, getUserDetails().name);
	}

	@Override
	protected void onDisplayedExtra() {
	}

	@Override
	protected String getDisplayEventName() {
		return "NPA_MY_PROFILE_DISPLAYED";
	}

	@Override
	protected String getCancelEventName() {
		return "NPA_MY_PROFILE_CANCELLED";
	}

	@Override
	protected void onBuddiesPressed() {
		EventTracker.trackEvent("NPA_MY_PROFILE_BUDDIES_PRESSED");
	}

	@Override
	protected void onGamesPressed() {
		EventTracker.trackEvent("NPA_MY_PROFILE_GAMES_PRESSED");
	}

	@Override
	protected String getImageTapEventName() {
		return "NPA_MY_PROFILE_PROFILE_IMAGE_TAPPED";
	}

	@Override
	protected String getGamesTitle() {
		return StringResources.getString(
				StringResources.getString(getActivity(), R.string.np__string_service_opponent_games_title_lable_key),
				StringResources.Placeholder.USER_NAME, getUserDetails().name);
	}

	@Override
	protected BaseGamesTab createGamesTab() {
		return new UserGamesTab();
	}
}
