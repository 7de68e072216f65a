package com.pelverix.android.navigation;

/**
 * Home screen.
 */
public final class HomeScreen extends BaseScreen {

}
