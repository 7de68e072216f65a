/*
 * Opens the sign-up dialog for a given action context and relays its integer result to a
 * caller-supplied callback through a CallbackAdapter; show is an alias of openSignUp.
 */
package com.pelverix.android.ui.registration;

import android.support.v4.app.Fragment;

import com.pelverix.android.ui.fragments.DialogHost;

public final class ActionDialogs {

    //
    // Constants
    //

    public enum ActionDialogType {
        /**
         * DEFAULT keeps the generic sign-in title; each other value selects its own title in
         * SignInFragment.
         */
        DEFAULT,

        ADD_BUDDY,

        MESSAGE_BUDDY,

        CHALLENGE_BUDDY,

        LIKE,

        FLAG,

        EDIT_PROFILE,

        SHARE_MOMENTS,

        POST,

        CHANGE_SETTINGS,

        ASYNC_CHALLENGE
    }

    //
    // Public API
    //

    public interface ActionDialogCallback {

        public void onResult(int what);
    }

    /**
     * The host must be both a Fragment and a DialogHost. The dialog opens under the tag "SignUp",
     * and a null callback is tolerated because the adapter skips it.
     */
    public static <T extends Fragment & DialogHost> void openSignUp(final ActionDialogType mode, final T host, final ActionDialogCallback callback) {

        // Create the sign up dialog
        final SignUpDialog signUp = new SignUpDialog(mode, new CallbackAdapter(callback));

        // Open the dialog
        host.openDialog(signUp, "SignUp", null);
    }

    /**
     * The name most callers use for openSignUp.
     */
    public static <T extends Fragment & DialogHost> void show(final ActionDialogType mode, final T host, final ActionDialogCallback callback) {
        openSignUp(mode, host, callback);
    }
}
