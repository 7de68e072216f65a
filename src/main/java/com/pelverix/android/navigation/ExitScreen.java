package com.pelverix.android.navigation;

/**
 * Exit screen.
 */
public final class ExitScreen extends BaseScreen {

}
