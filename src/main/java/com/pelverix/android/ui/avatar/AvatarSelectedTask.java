package com.pelverix.android.ui.avatar;

import com.pelverix.android.ui.registration.AvatarSource;

import java.util.concurrent.Callable;

/**
 * Hands the chosen preset avatar to the picker's listener on the UI thread.
 */
final class AvatarSelectedTask implements Callable<Void> {

	final AvatarPicker picker;
	final AvatarSource avatar;

	AvatarSelectedTask(final AvatarPicker picker, final AvatarSource avatar) {
		this.picker = picker;
		this.avatar = avatar;
	}

	@Override
	public final Void call() {
		// Called on the UI thread, so the listener may touch views directly. Returns null only to
		// satisfy Callable.
		this.picker.listener.onProfileSelected(this.avatar);
		return null;
	}
}
