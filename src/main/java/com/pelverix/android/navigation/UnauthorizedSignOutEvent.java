package com.pelverix.android.navigation;

/**
 * Posted when the sign-out that a refused session (HTTP 401) caused has completed.
 */
public final class UnauthorizedSignOutEvent extends BaseEvent {

}
