/*
 * Timer task for background polling. Each run stops the timer if the fragment's adapter is gone or
 * there is no session; otherwise it requests newer posts from GeneralStream with a
 * StreamUpdateCallback.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.gamestream.FetchTrigger;
import com.pelverix.android.session.SessionManager;

import java.util.TimerTask;

final class StreamUpdateTask extends TimerTask {
	
	final GamestreamFragment fragment;
	
	StreamUpdateTask(GamestreamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {

		// Anticipate teardown.
		if (this.fragment.adapter == null) {
			this.fragment.stopUpdateTimer();
			return;
		}
		
		SessionManager sessionManager = SessionManager.getInstance();
		if (!sessionManager.hasSession()) {
			this.fragment.stopUpdateTimer();
			return;
		}
		
		// Refresh the stream.
		GeneralStream.getInstance().requestFuture(FetchTrigger.AUTOMATIC, new StreamUpdateCallback(this.fragment));
	}
}
