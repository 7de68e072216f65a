package com.pelverix.android.navigation;

/**
 * Sign-out screen.
 */
public final class SignOutScreen extends BaseScreen {

}
