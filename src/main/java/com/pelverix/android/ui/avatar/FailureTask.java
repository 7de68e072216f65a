package com.pelverix.android.ui.avatar;

import com.pelverix.android.open.NPLog;

import java.util.concurrent.Callable;

/**
 * Tells the picker's listener on the UI thread that no picture was picked. A cancelled crop passes
 * notify false; every other failure is also logged.
 */
final class FailureTask implements Callable<Void> {

	final AvatarPicker picker;
	final boolean notify;

	FailureTask(final AvatarPicker picker, final boolean notify) {
		this.picker = picker;
		this.notify = notify;
	}

	@Override
	public final Void call() {
		if (this.notify) {
			NPLog.e("Failed to pick an avatar picture");
		}
		// onFailed is called in both cases; notify controls only the log line.
		this.picker.listener.onFailed();
		return null;
	}
}
