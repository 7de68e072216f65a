package com.pelverix.android.tournament;

/**
 * Where TournamentManager stands with the current tournament.
 */
public enum TournamentState {
    Disconnected,
    Connecting,
    EnteredRoom,
    RoomLocked,
    StartedTournament,
    ReportedFinish,
    /**
     * The results are kept, and a later server close is not reported as an error.
     */
    FinishedTournament
}
