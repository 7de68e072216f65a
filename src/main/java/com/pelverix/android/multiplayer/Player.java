package com.pelverix.android.multiplayer;

import com.pelverix.android.common.SessionStore;

/**
 * A player in a tournament room, as the tabler describes it. The same object goes from
 * TournamentManager to the room, results and ranking screens, which read it under the names
 * id/playerId, playerName, imageUrl/pictureUrl and getType/getPlayerType. Status and score follow
 * the room's pulses.
 */
public final class Player {

    /**
     * id and playerId always hold the same value, as do imageUrl and pictureUrl. Both names stay
     * because the screens read both.
     */
    public final String id;
    public final String playerId;
    public final String playerName;
    public final String imageUrl;
    public final String pictureUrl;
    public final String countryCode;
    public final int xp;
    public final int level;

    private final PlayerType type;
    /**
     * volatile so that a reader on another thread sees the latest pulse.
     */
    private volatile FinishedReport finishedReport = FinishedReport.NotStarted;
    private volatile Float score;

    /**
     * xp and level are plain ints, so callers must unbox them before the call.
     */
    public Player(String userId, PlayerType type, String displayName, String imageUrl, String countryCode, int xp, int level) {
        this.id = userId;
        this.playerId = userId;
        this.type = type;
        this.playerName = displayName;
        this.imageUrl = imageUrl;
        this.pictureUrl = imageUrl;
        this.countryCode = countryCode;
        this.xp = xp;
        this.level = level;
    }

    public final PlayerType getType() {
        return type;
    }

    public final PlayerType getPlayerType() {
        return type;
    }

    public final FinishedReport getFinishedReport() {
        return finishedReport;
    }

    /**
     * Null until the room reports a score for this player.
     */
    public final Float getScore() {
        return score;
    }

    /**
     * The two fields are written one after the other. A reader on another thread may see the new
     * state with the old score.
     */
    public final void setStatus(FinishedReport finishedReport, Float score) {
        this.finishedReport = finishedReport;
        this.score = score;
    }

    public final boolean isCurrentPlayer() {
        // Throws NullPointerException when SessionStore.getInstance() gives null.
        return id != null && id.equals(SessionStore.getInstance().getUserId());
    }

    /**
     * The current player is drawn apart from the opponents, so it is hidden from their list.
     */
    public final boolean isHidden() {
        return isCurrentPlayer();
    }

    @Override
    public final String toString() {
        return "Player{" + id + ", " + type + ", " + finishedReport + ", " + score + "}";
    }
}
