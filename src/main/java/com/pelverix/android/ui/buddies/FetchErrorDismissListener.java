/*
 * Closes the user buddies dialog when the OK button of the fetch error message is tapped.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

final class FetchErrorDismissListener implements View.OnClickListener {

    final BuddiesLoadCallback callback;

    FetchErrorDismissListener(final BuddiesLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        callback.fragment.closeDialog();
    }
}
