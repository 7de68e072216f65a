/*
 * Adapts the match manager's result callback for a random match to a challenge callback, passing
 * through the created match id.
 */
package com.pelverix.android.ui.gamemode;

import com.pelverix.android.challenges.MatchIdResult;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.challenges.Result;

final class RandomMatchResultListener implements MatchManager.ResultCallback {
    final TournamentLauncher.ChallengeCallback callback;

    RandomMatchResultListener(final TournamentLauncher.ChallengeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure() {
        this.callback.onFailure();
    }

    @Override
    public final void onSuccess(final Result result) {
        final MatchIdResult matchIdResult = (MatchIdResult) result;
        // A null result has no match id to forward, so it goes to the failure path instead.
        if (matchIdResult != null) {
            this.callback.onSuccess(Integer.valueOf(matchIdResult.getMatchId()));
        } else {
            this.callback.onFailure();
        }
    }

}
