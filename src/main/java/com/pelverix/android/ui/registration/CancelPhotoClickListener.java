/*
 * Handles the cancel button of the name-and-photo screen by recording an analytics event and
 * closing the fragment's dialog, without sending the entered name or photo.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class CancelPhotoClickListener implements View.OnClickListener {

    final NameAndPhotoFragment fragment;

    CancelPhotoClickListener(final NameAndPhotoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        // Send event
        EventTracker.trackEvent("NPA_REPORT_NAME_AND_PHOTO_CHANGE_PHOTO_CANCELLED");

        fragment.closeDialog();
    }
}
