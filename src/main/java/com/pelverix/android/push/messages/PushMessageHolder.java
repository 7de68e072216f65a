package com.pelverix.android.push.messages;

/**
 * One push message's payload, as the push server sends it: {"type": 200, "text": "..."}.
 */
public final class PushMessageHolder {
	public NPPushMessageType type;
	public String text;
}
