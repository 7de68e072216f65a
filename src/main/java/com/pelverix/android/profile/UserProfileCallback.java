package com.pelverix.android.profile;

import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.open.NPLog;

/**
 * Handles the response of a user profile request.
 * 
 */
final class UserProfileCallback extends ApiCallback {

	UserProfileManager manager;
	
	UserProfileCallback(final UserProfileManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onFailure(Throwable error, String content,
	        Integer errorCode) {
		// The pending handle is cleared first so a later cancel does not target a finished
		// request.
		manager.pendingRequest = null;
        
        NPLog.e("Failed to fetch user profile: " + error);
        
        manager.finishRequest(false);
	}

	@Override
	public void onSuccess(ResponseValues response) {
		manager.pendingRequest = null;
        
        NPUserProfile.UserDetails user;
        
        // Create the user profile from the JSON response.
        try {
            // A parse failure throws before the stored profile is touched.
            user = response.getNested("userDetails").getObject(NPUserProfile.UserDetails.class);
            
            // Good to go!
            NPLog.d("User profile fetched successfully");
            
            // Update the user details.
            manager.profile.userDetails = user;
            
            manager.finishRequest(true);
        }
        catch (final ResponseException exception) {
        	// Something is wrong with the response, forward the error to the listener.
            NPLog.e("Failed to parse user profile: " + exception.getMessage());

            manager.finishRequest(false);
        }
	}

}
