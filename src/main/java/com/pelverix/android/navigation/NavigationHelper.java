package com.pelverix.android.navigation;

/**
 * Has no members, so it holds no state and offers no methods yet.
 */
public final class NavigationHelper {
}
