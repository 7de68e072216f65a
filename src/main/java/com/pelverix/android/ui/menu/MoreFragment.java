/*
 * Builds the More tab: a profile header followed by five rows (messages, settings, privacy, send
 * feedback, about). Each row gets an icon, a colour, a localized label and a listener that holds
 * this fragment. refreshProfile fills the header once at view creation and again on each
 * ProfileChangedEvent from the default EventBus. The fragment is registered on that bus between
 * onCreateView and onDestroyView. Row listeners either open dialogs through openDialog or hand off
 * to FeedbackMailer.
 */
package com.pelverix.android.ui.menu;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.ui.fragments.ActionBarPageFragment;
import de.greenrobot.event.EventBus;

/**
 * This fragment represents the content of the 'more' tab.
 */
public final class MoreFragment extends ActionBarPageFragment {
    /**
     * Header views, captured in onCreateView before refreshProfile first runs. refreshProfile
     * writes into them without null checks.
     */
    private TextView profileName;
    private TextView profileMotto;
    private NPCircularImageView profileImage;
	
    /**
     * The row helpers assume every row layout has views with the shared ids
     * np__more_list_item_text and np__more_list_item_icon. In a row lacking one, findViewById
     * returns null and the call fails.
     */
    private static void setItemTextColor(View root, int color) {
    	((TextView) root.findViewById(R.id.np__more_list_item_text)).setTextColor(color);
    }
    
    private static void setItemText(View root, String text) {
    	((TextView) root.findViewById(R.id.np__more_list_item_text)).setText(text);
    }

    /**
     * Sets the icon as the view's background, not its image source. setBackground exists only from
     * API 16 (Jelly Bean), so older devices take setBackgroundDrawable, and the annotation stops
     * lint from flagging the newer call.
     */
    @SuppressLint("NewApi")
	private void setItemIcon(View root, int drawableId) {
    	ImageView icon = (ImageView) root.findViewById(R.id.np__more_list_item_icon);
    	Drawable image = getResources().getDrawable(drawableId);
		int version = Build.VERSION.SDK_INT;
		if (version < Build.VERSION_CODES.JELLY_BEAN) {
			icon.setBackgroundDrawable(image);
		} else {
			icon.setBackground(image);
		}
    }
    
    /**
     * Reads the current profile from UserProfileManager on every call rather than caching it. When
     * userDetails is null nothing is touched, so the header keeps what it showed before.
     */
    private void refreshProfile() {
        NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
        NPUserProfile.UserDetails userDetails = userProfile.userDetails;
        if (userDetails != null) {
            profileName.setText(userDetails.name);
            profileMotto.setText(userDetails.motto);
            // The image URL is taken only while signed in. When signed out, or when imageUrl is
            // null, no load happens and profileImage keeps its current content rather than being
            // cleared.
            String url = null;
            // Show the profile icon if the user is signed in.
            if (SessionManager.getInstance().isSignedIn()) {
                url = userDetails.imageUrl;
            }
            if (url != null) {
                ImageLoader.getInstance().load(url, profileImage);
            }
        }
    }
    
    @Override
    protected String getScreenName() {
        return "More";
    }
    
    @Override
    public void onFirstShow() {
        EventTracker.trackEvent("NPA_SIDE_BAR_DISPLAYED");
    }
    
    @Override
    protected void onHidden() {
        // Do nothing.
    }
    
    @Override
    protected String getTitle() {
    	return StringResources.getString(getActivity(), R.string.np__string_service_tab_bar_title_more_key);
    }
    
    @Override
    protected int getIconResId() {
    	return R.drawable.np__ic_action_bar_logo;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated detached. The root is later handed to the superclass as the container, and that
        // call's result is returned.
        View rootView = inflater.inflate(R.layout.np__fragment_more, container, false);
        // Setup profile view header.
        View profileContainer = rootView.findViewById(R.id.np__more_list_item_profile);
        // Header views are looked up inside profileContainer rather than the whole root, so these
        // ids need only be unique within the header.
        profileName = (TextView) profileContainer.findViewById(R.id.np__more_profile_name);
        profileMotto = (TextView) profileContainer.findViewById(R.id.np__more_profile_moto);
        profileImage = (NPCircularImageView) profileContainer.findViewById(R.id.np__more_list_item_picture);
        profileContainer.setOnClickListener(new MoreProfileListener(this));
        // Refresh the profile.
        refreshProfile();
        // Setup messages item.
        View messages = rootView.findViewById(R.id.np__more_list_item_messages);
        // Each row repeats the same four steps: icon, colour, text, listener. A new row needs its
        // own id in np__fragment_more plus the shared inner text and icon ids.
        setItemIcon(messages, R.drawable.np__ic_mores_messages);
        setItemTextColor(messages, getResources().getColor(R.color.np__palette_green));
        setItemText(messages, StringResources.getString(getActivity(), R.string.np__string_service_more_messages_key));
        messages.setOnClickListener(new MoreMessagesListener(this));
        // Setup settings item.
        View settings = rootView.findViewById(R.id.np__more_list_item_settings);
        setItemIcon(settings, R.drawable.np__ic_mores_settings);
        setItemTextColor(settings, getResources().getColor(R.color.np__palette_brown));
        setItemText(settings, StringResources.getString(getActivity(), R.string.np__string_service_more_settings_key));
        settings.setOnClickListener(new MoreSettingsListener(this));
        // Setup privacy item.
        View privacy = rootView.findViewById(R.id.np__more_list_item_privacy);
        setItemIcon(privacy, R.drawable.np__ic_mores_privacy);
        setItemTextColor(privacy, getResources().getColor(R.color.np__palette_black));
        setItemText(privacy, StringResources.getString(getActivity(), R.string.np__string_service_more_privacy_key));
        privacy.setOnClickListener(new MorePrivacyListener(this));
        // Setup send feedback item.
        View sendFeedback = rootView.findViewById(R.id.np__more_list_item_send_feedback);
        setItemIcon(sendFeedback, R.drawable.np__ic_mores_feedback);
        setItemTextColor(sendFeedback, getResources().getColor(R.color.np__palette_yellow));
        setItemText(sendFeedback, StringResources.getString(getActivity(), R.string.np__string_service_more_feedback_key));
        sendFeedback.setOnClickListener(new MoreFeedbackListener(this));
        // Setup about item.
        View about = rootView.findViewById(R.id.np__more_list_item_about);
        setItemIcon(about, R.drawable.np__ic_mores_about);
        setItemTextColor(about, getResources().getColor(R.color.np__palette_orange));
        setItemText(about, StringResources.getString(getActivity(), R.string.np__string_service_more_about_key));
        about.setOnClickListener(new MoreAboutListener(this));

        // Register for profile update events.
        EventBus.getDefault().register(this);

        // By this point the fragment is registered on the bus and the header fields are set, so an
        // incoming ProfileChangedEvent can safely call refreshProfile.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    /**
     * Re-reads the profile whenever a ProfileChangedEvent arrives, so the header follows sign-in
     * changes.
     */
    public void onEvent(ProfileChangedEvent event) {
        refreshProfile();
    }

    @Override
    public void onDestroyView() {
        // Registered in onCreateView, so a recreated view does not register twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
