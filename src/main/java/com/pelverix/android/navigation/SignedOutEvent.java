package com.pelverix.android.navigation;

/**
 * Posted when a sign-out has dropped the session.
 */
public final class SignedOutEvent extends BaseEvent {

}
