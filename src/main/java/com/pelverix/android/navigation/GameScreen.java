package com.pelverix.android.navigation;

/**
 * Game screen.
 */
public final class GameScreen extends BaseScreen {

}
