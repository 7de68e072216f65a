/*
 * Dialog for writing a text post to the game stream. onCreateView shows the user's avatar, focuses
 * the text field with the keyboard up, and attaches listeners. These listeners log focus and first
 * typing, cancel on back, and upload on done. They reach back into this dialog through its
 * package-private postText and imageFile fields.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

import java.io.File;

public final class GameStreamPostDialog extends BaseDialogFragment {

	EditText postText;

	/**
	 * The done listener passes this to the upload together with the text.
	 */
	File imageFile;

	private NPCircularImageView profileImage;

	@Override
	protected final String getScreenName() {
		return "GamestreamPost";
	}

	/**
	 * Needs onCreateView to have run, because it uses postText's window token to drop the soft
	 * keyboard after the base close.
	 */
	@Override
	public final void closeDialog() {
		super.closeDialog();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.postText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.np__dialog_game_stream_post, container, false);  

		this.profileImage = (NPCircularImageView) rootView.findViewById(R.id.np__game_stream_dialog_user_profile_image);
		final String profileImageUrl = UserProfileManager.getInstance().getUserProfile().userDetails.imageUrl;
		// Without a profile image URL, the avatar view is left as the layout set it.
		if (profileImageUrl != null) {
			ImageLoader.getInstance().loadImage(profileImageUrl, this.profileImage);
		}

		this.postText = ((EditText)rootView.findViewById(R.id.np__game_stream_post_dialog_text));
		this.postText.setHint(StringResources.getString(getActivity(), R.string.np__string_service_post_description_key));
		focusAndShowKeyboard(this.postText);
		this.postText.setOnClickListener(new PostFocusListener(this));
		this.postText.addTextChangedListener(new PostTextWatcher(this));

		// Back logs a cancel and closes. Done uploads non-empty text, or treats empty text as a
		// cancel.
		rootView.findViewById(R.id.np__game_stream_post_dialog_back_button).setOnClickListener(new PostCancelListener(this));
		rootView.findViewById(R.id.np__game_stream_post_dialog_done_button).setOnClickListener(new PostApproveListener(this));
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		EventTracker.trackEvent("NPA_POST_DISPLAYED");
	}

}
