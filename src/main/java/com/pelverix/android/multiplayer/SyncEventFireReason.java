package com.pelverix.android.multiplayer;

/**
 * Why the tabler fired a sync event: every player reached it, or its timeout ran out first.
 */
public enum SyncEventFireReason {
    /**
     * Codes are wire values read in SyncEventFired.
     */
    AllReached(0),
    Timeout(1);

    private final int code;

    SyncEventFireReason(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static SyncEventFireReason fromCode(final int code) {
        for (SyncEventFireReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        // Null for an unknown code, which reaches the listener as a null reason.
        return null;
    }
}
