/*
 * Receives the result of the dialog shown when a signed-out user taps like, and toggles the like
 * on the listener that asked for it only on the positive result.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.fragments.DialogResults;

final class LikeConfirmCallback implements ActionDialogs.ActionDialogCallback {
    final LikeClickListener parent; 

    LikeConfirmCallback(LikeClickListener listener) {
        this.parent = listener;
    }
            
    @Override
    public final void onResult(int which) {
        if (which == DialogResults.POSITIVE) {
            parent.toggleLike();
        }
    }
}
