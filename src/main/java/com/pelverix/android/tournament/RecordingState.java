package com.pelverix.android.tournament;

/**
 * The last recording control the game asked for a ghost player.
 */
enum RecordingState {
    /**
     * No recording control has been asked for yet.
     */
    NotSet,
    Pause,
    Resume,
    Stop
}
