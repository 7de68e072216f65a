package com.pelverix.android.navigation;

/**
 * Posted when the user has signed in or signed up.
 */
public final class SignedInEvent extends BaseEvent {

}
