package com.pelverix.android.navigation;

/**
 * Posted when the user's profile has changed (fetched or updated).
 */
public final class ProfileChangedEvent extends BaseEvent {

}
