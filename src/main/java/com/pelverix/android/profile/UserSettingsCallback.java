package com.pelverix.android.profile;

import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.open.NPLog;

/**
 * Handles the response of a user settings request.
 * 
 */
final class UserSettingsCallback extends ApiCallback {

	private UserProfileManager manager;
	
    UserSettingsCallback(final UserProfileManager manager) {
    	this.manager = manager;
    }
    
	@Override
	public void onFailure(Throwable error, String content,
	        Integer errorCode) {
        manager.pendingRequest = null;
        
        NPLog.e("Failed to fetch user settings: " + error);
        
        manager.finishRequest(false);
	}
	
	@Override
	public void onSuccess(ResponseValues response) {
		// Clearing the handle first means a later forced request will not cancel this completed
		// one.
		manager.pendingRequest = null;
        
        NPUserProfile profile;
        
        // Parse the response to a user profile object.
        try {
            // Create the user profile object.
            profile = response.getObject(NPUserProfile.class);
            
            // Good to go!
            NPLog.d("User settings fetched successfully");
            
            // Keep the fetched profile and notify all listeners.
            manager.profile = profile;
            
            manager.finishRequest(true);
        }
        catch (final ResponseException exception) {
            // Something is wrong with the response, forward the error to the listener.
            NPLog.e("Failed to parse user settings: " + exception.getMessage());

            manager.finishRequest(false);
        }
	}
}
