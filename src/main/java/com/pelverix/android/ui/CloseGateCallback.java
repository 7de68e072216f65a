/*
 * Navigation callback that counts the dispatcher's shared pendingCount down by one per call and
 * tells the close listener once the count is zero.
 */
package com.pelverix.android.ui;

import com.pelverix.android.navigation.NavigationEvent;

final class CloseGateCallback implements NavigationEvent.Listener {

	final ActionDispatcher.CloseListener listener;
	final ActionDispatcher gate;

	CloseGateCallback(final ActionDispatcher gate, final ActionDispatcher.CloseListener listener) {
		this.gate = gate;
		this.listener = listener;
	}

	@Override
	public final void onNavigate() {
		// The guard stops the count at zero, so every call made after that point fires the
		// listener again.
		if (0 < this.gate.pendingCount) {
			this.gate.pendingCount--;
		}

		if (0 == this.gate.pendingCount && null != this.listener) {
			this.listener.allowToCloseApplication();
		}
	}
}
