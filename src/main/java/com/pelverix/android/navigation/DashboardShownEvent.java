package com.pelverix.android.navigation;

/**
 * Posted when the dashboard shows its tabs: while it is shown, the push service is bound.
 */
public final class DashboardShownEvent extends BaseEvent {

}
