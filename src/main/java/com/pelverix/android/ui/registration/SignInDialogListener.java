/*
 * SignUpDialog passes this listener to SignInFragment. A completed sign-in reports SUCCESS and
 * closes the sign-up dialog.
 */
package com.pelverix.android.ui.registration;

import com.pelverix.android.ui.fragments.DialogResults;

final class SignInDialogListener implements SignInFragment.SignInListener {
    final SignUpDialog owner;


    SignInDialogListener(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSignedIn() {
        owner.notifyResult(DialogResults.SUCCESS);
        owner.closeDialog();
    }
}
