/*
 * Bridges the sign-in prompt shown for async tournaments back into the launch flow. The fragment
 * and game request are held until the dialog answers, and only a positive answer starts the async
 * challenge.
 */
package com.pelverix.android.ui.gamemode;

import android.support.v4.app.Fragment;

import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

final class AsyncChallengeConfirmListener<T extends Fragment & DialogHost> implements ActionDialogs.ActionDialogCallback {
    final T fragment;
    final TournamentGame request;
    
    AsyncChallengeConfirmListener(final T fragment, 
            final TournamentGame request) {
        this.fragment = fragment;
        this.request = request;
    }
    
    @Override
    public final void onResult(final int result) {
        // Any other result drops the request without starting anything.
        if (result == DialogResults.POSITIVE) {
            //Start async game.
            TournamentLauncher.startAsyncChallenge(this.fragment, this.request);
        }
    }
}
