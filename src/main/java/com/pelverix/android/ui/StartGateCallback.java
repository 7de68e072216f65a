/*
 * Start-request callback that counts the dispatcher's shared pendingCount down by one per
 * dismissal and tells the start listener once the count is zero.
 */
package com.pelverix.android.ui;

import com.pelverix.android.navigation.StartRequestEvent;

final class StartGateCallback implements StartRequestEvent.Callback {

	final ActionDispatcher.StartListener listener;
	final ActionDispatcher gate;

	StartGateCallback(final ActionDispatcher gate, final ActionDispatcher.StartListener listener) {
		this.gate = gate;
		this.listener = listener;
	}

	@Override
	public final void onDismiss() {
		// Never goes below zero, so each dismissal after reaching zero fires the listener again.
		if (0 < this.gate.pendingCount) {
			this.gate.pendingCount--;
		}

		if (0 == this.gate.pendingCount && null != this.listener) {
			this.listener.allowToStartApplication();
		}
	}
}
