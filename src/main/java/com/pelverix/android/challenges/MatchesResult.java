/*
 * Result holding the match list passed to fetch callbacks; getMatches returns that list itself,
 * not a copy.
 */
package com.pelverix.android.challenges;

import java.util.List;

public final class MatchesResult extends Result<List<Match>> {

    public MatchesResult(List<Match> result) {
        super(result);
    }

    public final List<Match> getMatches() {
        return getValue();
    }
}
