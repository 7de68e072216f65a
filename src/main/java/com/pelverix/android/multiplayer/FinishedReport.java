package com.pelverix.android.multiplayer;

/**
 * How a player's round stands or ended: reported by the game (reportFinished) and shown as each
 * player's status. Same constants as the wire's PlayerState.
 */
public enum FinishedReport {
    /**
     * Names must match PlayerState's, because reportFinished maps between them with
     * valueOf(name()).
     */
    Finished,
    NotStarted,
    Quit,
    InPlay,
    Forfeit
}
