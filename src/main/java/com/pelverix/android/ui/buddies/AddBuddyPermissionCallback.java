/*
 * Continues an add-buddy action once the sign-up dialog opened by BuddyStatusCallback closes.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

final class AddBuddyPermissionCallback implements ActionDialogs.ActionDialogCallback {

    final BuddyStatusCallback parent;

    AddBuddyPermissionCallback(final BuddyStatusCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(final int result) {
        // Only a confirmed dialog sends the request, using the user id and fragment held by the
        // parent callback; any other result drops the action silently.
        if (result == DialogResults.CONFIRMED) {
            BuddyManager.getInstance().sendBuddyRequest(parent.userId, new AddBuddyCallback(parent.listener.fragment));
        }
    }
}
