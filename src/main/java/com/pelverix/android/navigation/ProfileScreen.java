package com.pelverix.android.navigation;

/**
 * Profile screen.
 */
public final class ProfileScreen extends BaseEvent {

}
