/*
 * Dismiss callback for the name and photo step that SignUpDialog opens. It reports SUCCESS first
 * and then closes the sign-up dialog, which ends the flow.
 */
package com.pelverix.android.ui.registration;

import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogResults;

final class NameAndPhotoCallback implements DialogHost.DismissCallback {
    final SignUpDialog owner;


    NameAndPhotoCallback(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed() {
        owner.notifyResult(DialogResults.SUCCESS);
        owner.closeDialog();
    }
}
