/*
 * Connects AvatarSelectDialog to AvatarPicker. A cancel or a null avatar becomes a failure with
 * notification, and a chosen avatar is passed to the picker's listener through AvatarSelectedTask
 * on the UI thread.
 */
package com.pelverix.android.ui.avatar;

import bolts.Task;
import com.pelverix.android.ui.registration.AvatarSource;

final class SelectorCallback implements AvatarSelectDialog.SelectorListener {

	final AvatarPicker picker;
	
	SelectorCallback(final AvatarPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onCancelled() {
		this.picker.notifyFailure(true);
	}
	
	@Override
	public final void onAvatarSelected(final AvatarSource avatar) {
		// A non-null avatar is dropped silently when the picker has no listener; a null avatar
		// always reports failure.
		if (null != avatar) {
			if (null != this.picker.listener) {
				Task.call(new AvatarSelectedTask(this.picker, avatar), Task.UI_THREAD_EXECUTOR);
			}
		} else {
			this.picker.notifyFailure(true);
		}
	}
}
