package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.session.SessionManager;

/**
 * Toggles the like state of the footer's current post, asking the listener to confirm first when
 * no one is signed in.
 */
final class LikeClickListener implements View.OnClickListener {
	final FooterHolder footer;
    final StreamAdapter.StreamItemListener listener;

    LikeClickListener(FooterHolder footer, StreamAdapter.StreamItemListener listener) {
        this.footer = footer;
        this.listener = listener;
    }
    
    /**
     * Updates the post's count by one, and the view from it, so the view changes without waiting
     * for the server; a row bound again meanwhile shows the same count.
     */
    final void toggleLike() {
        if (footer.item.getLiked() != 0) {
            EventTracker.trackEvent("NPA_STREAM_TAPPED_DISLIKE");
            GeneralStream.getInstance().likePost(footer.item, false);
            footer.item.updateLikes(false, footer.item.getLikesCount() - 1);
            footer.setLikes(false, footer.item.getLikesCount());
        } else {
            EventTracker.trackEvent("NPA_STREAM_TAPPED_LIKE");
            GeneralStream.getInstance().likePost(footer.item, true);
            footer.item.updateLikes(true, footer.item.getLikesCount() + 1);
            footer.setLikes(true, footer.item.getLikesCount());
        }
       
    }
    
    @Override
    public final void onClick(View v) {
        // Result is unused; isSignedIn is static.
        SessionManager.getInstance();
        if (SessionManager.isSignedIn()) {
           toggleLike();
        } else {
            // Track for tapping like
            EventTracker.trackEvent("NPA_STREAM_TAPPED_LIKE");
            if (listener != null) {
                // Nothing happens when no listener is set; otherwise the toggle runs only if the
                // dialog is confirmed.
                listener.requestLike(new LikeConfirmCallback(this));
            }
        }
    }
}
