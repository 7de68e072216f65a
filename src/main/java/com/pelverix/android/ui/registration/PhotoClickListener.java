/*
 * Opens the photo context menu for the tapped view. Registering the view first routes menu
 * creation to the fragment's onCreateContextMenu, which builds the avatar picker.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {

    final NameAndPhotoFragment fragment;

    PhotoClickListener(final NameAndPhotoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        // Open the context menu
        fragment.registerForContextMenu(v);
        fragment.getActivity().openContextMenu(v);
    }
}
