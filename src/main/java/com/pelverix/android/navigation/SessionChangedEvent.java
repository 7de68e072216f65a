package com.pelverix.android.navigation;

/**
 * Posted when the session is ready (device awake, registered, signed in or up) or has been dropped
 * (signed out).
 */
public final class SessionChangedEvent {
}
