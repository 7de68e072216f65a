package com.pelverix.android.ui.avatar;

import com.a.ae;
import com.pelverix.android.ui.model.SelectedAvatar;

final class SelectorCallback implements AvatarSelectDialog.SelectorListener {

	final AvatarPicker picker;
	
	SelectorCallback(final AvatarPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onCancelled() {
		// Closing the preset dialog counts as a failure.
		this.picker.notifyFailure(true);
	}
	
	@Override
	public final void onAvatarSelected(final SelectedAvatar avatar) {
		// A null selection is a failure; a valid one is dropped when the picker has no listener.
		if (null != avatar) {
			if (null != this.picker.listener) {
				ae.a(new AvatarSelectedTask(this.picker, avatar), ae.b);
			}
		} else {
			this.picker.notifyFailure(true);
		}
	}
}
