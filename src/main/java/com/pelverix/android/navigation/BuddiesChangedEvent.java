package com.pelverix.android.navigation;

/**
 * Posted whenever the cached buddy lists change.
 */
public final class BuddiesChangedEvent extends BaseEvent {

}
