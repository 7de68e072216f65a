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
     * Updates the shown count by one from the post's stored count, so the view changes without
     * waiting for the post itself to be refreshed.
     */
    final void toggleLike() {
        if (footer.item.getLiked() != 0) {
            EventTracker.trackEvent("NPA_STREAM_TAPPED_DISLIKE");
            GeneralStream.getInstance().likePost(footer.item, false);
            footer.setLikes(false, footer.item.getLikesCount() - 1);
        } else {
            EventTracker.trackEvent("NPA_STREAM_TAPPED_LIKE");
            GeneralStream.getInstance().likePost(footer.item, true);
            footer.setLikes(true, footer.item.getLikesCount() + 1);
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
