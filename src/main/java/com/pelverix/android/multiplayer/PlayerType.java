package com.pelverix.android.multiplayer;

/**
 * The kind of a player in a tournament room; the code is the tabler's wire value.
 */
public enum PlayerType {
    /**
     * Codes are wire values, so keep each existing code when adding constants.
     */
    Human(0),
    Bot(1),
    Ghost(2),
    MatchStub(3);

    private final int code;

    PlayerType(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static PlayerType fromCode(final int code) {
        for (PlayerType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Null for an unknown code; Player then holds a null type.
        return null;
    }
}
