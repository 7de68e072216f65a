package com.pelverix.android.navigation;

/**
 * Settings screen.
 */
public final class SettingsScreen extends BaseScreen {

}
