package com.pelverix.android.profile;

import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.open.NPLog;

/**
 * Handles the response of an opponent details request.
 * 
 */
final class OpponentDetailsCallback extends ApiCallback {

	UserProfileManager manager;
	UserProfileManager.OpponentDetailsListener listener;
	
	OpponentDetailsCallback(final UserProfileManager manager, final UserProfileManager.OpponentDetailsListener listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Throwable error, String content,
	        Integer errorCode) {
        NPLog.e("Failed to fetch opponent details: " + error);
        
        if (listener != null) {
        	listener.onOpponentDetailsFailed();
        }
	}
	
	@Override
	public void onSuccess(ResponseValues response) {
        
        NPUserProfile.UserDetails details;
        
        // Create the user profile from the JSON response.
        try {
            // A missing or unparsable "userDetails" section throws ResponseException and is
            // reported as a failure.
            details = response.getNested("userDetails").getObject(NPUserProfile.UserDetails.class);
            
            // Good to go!
            NPLog.d("Opponent details fetched successfully");
            
            // Report the parsed object to the listener.
            if (listener != null) {
            	// Opponent details are only passed to the listener; the manager's profile is left
            	// unchanged.
            	listener.onOpponentDetailsFetched(details);
            }
        }
        catch (final ResponseException exception) {
            // Something is wrong with the response, forward the error to the listener.
            NPLog.e("Failed to parse opponent profile: " + exception.getMessage());

            // Always report errors to the listener.
            if (listener != null) {
            	// Parse failures go to the same listener method as network failures.
            	listener.onOpponentDetailsFailed();
            }
			
        }
	}

}
