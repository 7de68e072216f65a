package com.pelverix.android.navigation;

/**
 * Ranking screen.
 */
public final class RankingScreen extends BaseEvent {

}
