/*
 * Result holding the id string of a newly created match, as passed to create callbacks.
 */
package com.pelverix.android.challenges;

public final class MatchIdResult extends Result<String> {

    public MatchIdResult(String matchId) {
        super(matchId);
    }

    public final String getMatchId() {
        return getValue();
    }
}
