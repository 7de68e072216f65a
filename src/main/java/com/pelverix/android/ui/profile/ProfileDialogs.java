package com.pelverix.android.ui.profile;

import android.support.v4.app.Fragment;

import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

/**
 * 
 * ProfileDialogs utilities
 *
 */
public final class ProfileDialogs {
	
	/**
	 * 
	 * Called when the profile dialog is displayed/dismissed.
	 *
	 */
	public interface ProfileDialogCallback {
		public abstract void onResult(int resultCode);
	}
	
	/**
	 * 
	 * Displays the "My Profile" dialog. If the user is not signed in, the sign in dialog will be displayed.
	 * 
	 * @param host The fragment host.
	 */
	public static <T extends Fragment & DialogHost> void show(T host) {
		show(null, host, null);
	}
	
	/**
	 * 
	 * Displays the profile dialog of the given player, or the user's own profile when no other player is given.
	 * 
	 * @param playerId Player's id.
	 * @param host The fragment host.
	 * @param callback A completion handler.
	 */
	public static <T extends Fragment & DialogHost>  void show(String playerId, T host, ProfileDialogCallback callback) {
		// A null id or the user's own id opens My Profile. Any other id fetches opponent details
		// first.
		if (playerId == null || playerId.equals(UserProfileManager.getInstance().getUserProfile().userDetails.userId)) {
			if (SessionManager.getInstance().isSignedIn()) {
				MyProfileDialog profile = new MyProfileDialog();
				host.openDialog(profile, "MyProfile", null);
				if (callback != null) {
					// RESULT_OK is reported as soon as the dialog is opened, not when it is
					// dismissed.
					callback.onResult(DialogResults.RESULT_OK);
				}
			} else {
				// Signed-out users see the edit-profile sign-in dialog, and My Profile opens only
				// if that returns OK.
				ActionDialogs.show(ActionDialogs.ActionDialogType.EDIT_PROFILE, host, new DialogResultCallback(host, callback));
			}						
		} else { 			
			UserProfileManager.getInstance().fetchOpponentDetails(playerId, new ProfileLoadCallback(host, callback));
		}		
	}
}
