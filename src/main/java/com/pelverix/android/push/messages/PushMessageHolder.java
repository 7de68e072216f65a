package com.pelverix.android.push.messages;

/**
 * Holds no members and is not used by the shown code.
 */
public final class PushMessageHolder {
}
