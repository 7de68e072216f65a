/*
 * Finishes a buddy challenge once match creation reports back, like the async case, but it also
 * owns the progress dialog opened while the match was being created. Both outcomes dismiss that
 * dialog first; success then stores the match id and opens the tournament loader, and failure
 * shows an alert.
 */
package com.pelverix.android.ui.gamemode;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.pelverix.android.R;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogUtils;
import com.pelverix.android.ui.fragments.ImmersiveProgressDialog;

final class BuddyChallengeCreateCallback<T extends Fragment & DialogHost> implements TournamentLauncher.ChallengeCallback {
    final ImmersiveProgressDialog progressDialog;
    
    final TournamentGame tournamentRequest;
    
    final T fragment;
    
    final Activity activity;

    BuddyChallengeCreateCallback(final ImmersiveProgressDialog progressDialog, 
            final TournamentGame tournamentRequest, final T fragment, 
            final Activity activity) {
        this.progressDialog = progressDialog;
        this.tournamentRequest = tournamentRequest;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        // Dismissed before the alert so the progress dialog does not stay over it.
        this.progressDialog.dismiss();
        
        DialogUtils.showAlertFromResources(this.activity, 
                0, 
                R.string.np__string_service_challenges_status_creation_failed_label_key, 
                0, 0, null, null);
    }

    @Override
    public final void onSuccess(final Integer matchId) {
        this.progressDialog.dismiss();
        // Set before opening the loader, which takes the request together with its match id.
        this.tournamentRequest.matchId = matchId;
        TournamentLauncher.openTournamentLoader(this.fragment, this.tournamentRequest);
    }
}
