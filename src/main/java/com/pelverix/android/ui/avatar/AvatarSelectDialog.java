/*
 * Full-screen dialog fragment that shows server-provided avatars in a grid and reports the choice
 * or a cancel to a SelectorListener. On start it requests the avatar list once, and
 * AvatarFetchCallback fills the adapter and clears the loading flag. The flag and the adapter's
 * count together keep a fetch from starting while one is in progress or after the grid is filled.
 * Done and back clicks are handled by separate listener classes that receive this dialog.
 */
package com.pelverix.android.ui.avatar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.ui.elements.AvatarListAdapter;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.registration.AvatarSource;

import java.util.ArrayList;

public final class AvatarSelectDialog extends BaseDialogFragment {

	public static interface SelectorListener {
		public void onCancelled();
		public void onAvatarSelected(final AvatarSource avatar);
	}
	
	private GridView gridView;
	/**
	 * Package-visible so AvatarFetchCallback can clear and refill it; it is created in
	 * onCreateView, so it is null before the view exists.
	 */
	AvatarListAdapter adapter;
	private ImageButton doneButton;
	private ImageButton backButton;
	/**
	 * Package-visible so the button listeners can reach it; it may be null, and callers check for
	 * that.
	 */
	SelectorListener listener;
	/**
	 * Set before a fetch starts and cleared by AvatarFetchCallback when it ends.
	 */
	boolean loading = false;

	@Override
	protected final String getScreenName() {
		return "SelectAvatar";
	}

	public final void setListener(final SelectorListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// The listener is told before the base class handles the cancel; SelectorCallback turns it
		// into a failure for the picker.
		if (null != this.listener) {
			this.listener.onCancelled();
		}
		
        super.onCancel(dialog);
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, using the platform black full-screen theme.
		this.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.np__dialog_select_avatar, container, false);

		this.gridView = (GridView) view.findViewById(R.id.np__credentials_select_avatar_gridView);
		// The adapter starts empty, and onStart fetches the list when it finds it still empty.
		this.adapter = new AvatarListAdapter(getActivity(),
				R.layout.np__layout_signup_select_avatar_grid_row, new ArrayList<AvatarSource>());
		this.gridView.setAdapter(adapter);

		this.doneButton = (ImageButton) view.findViewById(R.id.np__credentials_select_avatar_profile_done_button);
		this.doneButton.setOnClickListener(new DoneClickListener(this));

		this.backButton = (ImageButton) view.findViewById(R.id.np__credentials_select_avatar_profile_back_button);
		this.backButton.setOnClickListener(new BackClickListener(this));
		
		// The inflated layout is passed to the base class as the container argument, and the view
		// the base class returns is the one shown.
		return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventTracker.trackEvent("NPA_AVATAR_SELECTOR_DISPLAYED");
	}

	@Override
	public final void onStart() {
		super.onStart();
		// If a fetch is in progress or avatars are already shown, nothing happens. For example,
		// after a successful fetch the dialog can stop and start again without a second request.
		if (false == this.loading && this.adapter.getCount() == 0) {
			this.showProgress(R.string.np__string_service_status_loading_label_key);
			// Set before the request is issued so that a quick second onStart cannot start a
			// duplicate fetch.
			this.loading = true;
			WebServiceProvider.getInstance().listAvatars(new AvatarFetchCallback(this));
		}
	}
}
