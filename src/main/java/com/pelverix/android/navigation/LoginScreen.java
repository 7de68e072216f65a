package com.pelverix.android.navigation;

/**
 * Login screen.
 */
public final class LoginScreen extends BaseScreen {

}
