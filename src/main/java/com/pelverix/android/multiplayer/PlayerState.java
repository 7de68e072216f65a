package com.pelverix.android.multiplayer;

/**
 * A player's state on the tabler wire (RoomPulse, UserFinishedPlaying). The constants are those of
 * FinishedReport, which is how the game and the screens name the same states.
 */
public enum PlayerState {
    /**
     * Codes are wire values, and their order differs from FinishedReport. Map between the two by
     * name, never by ordinal.
     */
    NotStarted(0),
    Finished(1),
    Quit(2),
    Forfeit(3),
    InPlay(4);

    private final int code;

    PlayerState(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static PlayerState fromCode(final int code) {
        for (PlayerState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        // Null for a code not listed here.
        return null;
    }
}
