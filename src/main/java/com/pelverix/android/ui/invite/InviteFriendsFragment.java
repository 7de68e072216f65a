/*
 * Builds the invite-friends dialog. It inflates the layout, sets the title and back button, and
 * fills a list with one button per share target through ShareButtonAdapter, whose items come from
 * the InviteShareManager singleton. Each time the fragment resumes, it logs a display event.
 */
package com.pelverix.android.ui.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

/**
 * 
 * An Invite Friends dialog fragment.
 *
 */
public final class InviteFriendsFragment extends BaseDialogFragment {
	
	private ImageButton backButton;
	private TextView titleView;
	private ListView buttonList;
	private ShareButtonAdapter adapter;
	
	/* (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.BaseDialogFragment#getScreenName()
	 */
	@Override
	protected final String getScreenName() {
		return "InviteFriends";
	}

	/* (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.BaseDialogFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is handed to the base class below
        // instead.
        View view = inflater.inflate(R.layout.np__dialog_invite_friends, container, false);
        
        this.titleView = (TextView)view.findViewById(R.id.np__invite_friends_action_bar_title);
        this.titleView.setText(StringResources.getString(getActivity(), R.string.np__string_service_buddies_invite_title_key));
		this.backButton = (ImageButton)view.findViewById(R.id.np__invite_friends_back_button);
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.buttonList = (ListView)view.findViewById(R.id.np__invite_friends_buttons_list);
		// Creating the adapter reads the share targets from InviteShareManager, which builds that
		// singleton on first use.
		this.adapter = new ShareButtonAdapter(getActivity());
		this.buttonList.setAdapter(this.adapter);		
        // The layout root is cast to ViewGroup, so the layout's top element must be a ViewGroup or
        // this throws ClassCastException.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }
    
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Logged on every resume, not once per creation, so returning to the dialog counts again.
		EventTracker.trackEvent("NPA_INVITE_BUDDIES_DISPLAYED");
	}
}
