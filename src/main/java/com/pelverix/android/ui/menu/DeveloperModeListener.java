/*
 * Counts taps on the About dialog's version label in the fragment's clickCount and acts once the
 * count reaches five.
 */
package com.pelverix.android.ui.menu;

import android.view.View;
import android.widget.Toast;

import com.pelverix.android.open.NPLog;

final class DeveloperModeListener implements View.OnClickListener {

    final AboutFragment fragment;

    DeveloperModeListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ++fragment.clickCount;
        // Equality rather than >=, so only the fifth tap enables logging and shows the toast;
        // later taps only keep counting.
        if (fragment.clickCount == 5) {
            // Enable logging.
            NPLog.enableLoggingOnDevice(true);
            // Notify the user.
            Toast.makeText(fragment.getActivity(), "Developer mode is on!", Toast.LENGTH_LONG).show();
        }
    }

}
