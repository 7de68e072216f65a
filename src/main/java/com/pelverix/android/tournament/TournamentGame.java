/*
 * Data needed to join a tournament match: the tournament, an optional match id
 * (TournamentManager.connect treats null as a random room), the match type and the player uuids.
 */
package com.pelverix.android.tournament;

import java.io.Serializable;
import java.util.ArrayList;

public final class TournamentGame implements Serializable {
    public enum TournamentGameType {
        Buddies(0),
        Random(10);

        private int value;

        TournamentGameType(final int value) {
            this.value = value;
        }
    }

    public Tournament tournament;
    public Integer matchId;
    public TournamentGameType matchType;

    public ArrayList<String> playerUuids;
}
