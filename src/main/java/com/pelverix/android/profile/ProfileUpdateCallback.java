/*
 * Completes a profile update request. On failure it only logs and tells the listener. On success
 * it chooses the avatar URL for the submitted details and stores them in the manager's profile if
 * one exists. It then tells the listener and posts a ProfileChangedEvent.
 */
package com.pelverix.android.profile;

import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.registration.AvatarSource;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Handles the response of a user profile update.
 * 
 */
final class ProfileUpdateCallback extends ApiCallback {

	UserProfileManager manager;
	AvatarSource avatarSource;
	File imageFile;
	/**
	 * The details that were sent; onSuccess changes their imageUrl in place and hands this same
	 * object on.
	 */
	NPUserProfile.UserDetails userDetails;
	/**
	 * The previous profile's image URL, read before the request was sent; it may be null.
	 */
	String fallbackImageUrl;
	UserProfileManager.ProfileUpdateListener listener;
	
	ProfileUpdateCallback(
    		final UserProfileManager manager,
	        final AvatarSource avatarSource,
	        final File imageFile,
	        final NPUserProfile.UserDetails userDetails,
	        final String fallbackImageUrl,
	        final UserProfileManager.ProfileUpdateListener listener) {
		this.manager = manager;
		this.avatarSource = avatarSource;
		this.imageFile = imageFile;
		this.userDetails = userDetails;
		this.fallbackImageUrl = fallbackImageUrl;
		this.listener = listener;
	}

	@Override
	public void onFailure(Throwable error, String content,
	        Integer errorCode) {
		NPLog.e("User profile update failed");
        
		if (listener != null) {
			listener.onProfileUpdateFailed();
		}
	}

	@Override
	public void onSuccess(ResponseValues response) {
		NPLog.d("User profile updated successfully");
        
        // Check if an update of the avatar needs to take place.
        if (avatarSource != null || imageFile != null) {
            // Create the nextpeer image url.
			if (avatarSource != null) {
				// A chosen avatar source takes precedence over an uploaded file, and its own URL
				// is used.
				userDetails.imageUrl = avatarSource.getImageUrl();
			} else if (imageFile != null && response != null) {
				// For an uploaded file, the URL comes from the response's "imageUrl" value, or the
				// previous URL when that value is missing.
				userDetails.imageUrl = response.getStringOrDefault("imageUrl", fallbackImageUrl);
			} else {
				userDetails.imageUrl = fallbackImageUrl;
			}
        } 
        else {
        	// With no new image, the previous URL is kept rather than whatever the submitted
        	// details held.
        	userDetails.imageUrl = fallbackImageUrl;
        }
        
        // Update the user details.
        if (manager.profile != null) {
            // If the profile was cleared meanwhile, for example by a sign-out, nothing is stored,
            // but the listener still receives the details.
            manager.profile.userDetails = userDetails;
        }
 
        if (listener != null) {
        	listener.onProfileUpdated(userDetails);
        }
        
        // Dispatch an event to the application about the new profile.
        EventBus.getDefault().post(new ProfileChangedEvent());
	}
}
