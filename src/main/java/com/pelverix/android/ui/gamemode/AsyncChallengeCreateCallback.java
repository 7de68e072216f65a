/*
 * Finishes an async challenge once match creation reports back. On success the new match id is
 * stored on the held request and the tournament loading dialog opens for it; on failure an alert
 * built from string resources is shown instead.
 */
package com.pelverix.android.ui.gamemode;

import android.support.v4.app.Fragment;

import com.pelverix.android.R;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogUtils;

/**
 * <p>Handle the result of an async challenge creation.</p>
 *
 */
final class AsyncChallengeCreateCallback<T extends Fragment & DialogHost> implements TournamentLauncher.ChallengeCallback {
    final TournamentGame request;
    final T fragment;
    
    AsyncChallengeCreateCallback(final TournamentGame request, final T fragment) {
        super();
        this.request = request;
        this.fragment = fragment;
    }
    
    @Override
    public final void onSuccess(final Integer matchId) {
        // The loader reads the request, so the id must be set before it opens.
        this.request.matchId = matchId;
        TournamentLauncher.openTournamentLoader(this.fragment, this.request);
    }
    
    @Override
    public final void onFailure() {
        DialogUtils.showAlertFromResources(this.fragment.getActivity(), 
                0, R.string.np__string_service_challenges_status_async_creation_failed_label_key, 
                0, 0, null, null);
    }
}
