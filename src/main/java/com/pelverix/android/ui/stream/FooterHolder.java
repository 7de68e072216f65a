/*
 * Binds the footer of a stream row: a likes button showing the count and liked state, and one
 * action button driven by the post's first recognized action. bind must run before any of its
 * listeners fire, because it stores the post in item, which the like, challenge and install
 * listeners read at tap time. setLikes is also called by the like listener to refresh the row
 * without binding it again.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.gamestream.Post;
import com.pelverix.android.gamestream.StreamAction;
import com.pelverix.android.ui.elements.UiText;

import java.util.List;

final class FooterHolder {

    private final View footerContainer;
    private final RelativeLayout likesButton;
    private final ImageView likesIcon;
    private final TextView likesText;
    private final RelativeLayout actionButton;
    private final ImageView actionIcon;
    private final TextView actionText;
    
    /**
     * The post last passed to bind. Listeners created here hold this holder rather than the post,
     * so a recycled row's listeners act on the newer post.
     */
    Post item;
    
    public FooterHolder(View holder) {
        footerContainer = holder.findViewById(R.id.np__game_stream_item_footer_container);
        likesButton = (RelativeLayout)holder.findViewById(R.id.np__game_stream_item_footer_likes_button);
        likesIcon = (ImageView)likesButton.findViewById(R.id.np__game_stream_item_footer_likes_icon);
        likesText = (TextView)likesButton.findViewById(R.id.np__game_stream_item_footer_likes_text);
        actionButton = (RelativeLayout)holder.findViewById(R.id.np__game_stream_item_footer_action_button);
        actionIcon = (ImageView)actionButton.findViewById(R.id.np__game_stream_item_footer_action_icon);
        actionText = (TextView)actionButton.findViewById(R.id.np__game_stream_item_footer_action_text);
    }
    
    void setLikes(boolean liked, int likesCount) {
        // A zero count clears the text instead of showing "0". A count of 3 shows "3".
        if (likesCount == 0) {
            likesText.setText(null);
        } else {
            likesText.setText(String.valueOf(likesCount));
        }
        if (liked) {
            likesIcon.setImageResource(R.drawable.np__ic_gamestream_item_like_on);
        } else {
            likesIcon.setImageResource(R.drawable.np__ic_gamestream_item_like_off);
        }
    }
    
    /**
     * item must be non-null, since its liked flag, count and actions are read directly.
     */
    public final void bind(final Post item, final StreamAdapter.StreamItemListener listener) {
        this.item = item;
        footerContainer.setVisibility(View.VISIBLE);
        
        // getLiked is an int flag, and any non-zero value counts as liked.
        setLikes(this.item.getLiked() != 0, this.item.getLikesCount());
        // A new listener is set on every bind and replaces the one from the previous post.
        likesButton.setOnClickListener(new LikeClickListener(this, listener));
        
        // When the list is null or holds no known type, the action button is hidden; an action shows it.
        actionButton.setVisibility(View.GONE);
        final List<StreamAction> actions = item.getButtonActions();
        if (actions != null) {
            
            for (final StreamAction action : actions) {
                final Context context = AppContext.getInstance().getContext();
                // Each known type breaks out of the switch and then reaches the loop break below.
                // For example, [unknown, SHARE, INSTALL] shows SHARE and never looks at INSTALL.
                switch(action.getType()) {
                case CREATE_MATCH:
                    actionText.setText(UiText.format(action.getText()));
                    actionIcon.setImageResource(R.drawable.np__ic_gamestream_item_challenge);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new ChallengeClickListener(this, listener));
                    break;
                case INSTALL:
                    actionText.setText(UiText.format(action.getText()));
                    actionIcon.setImageResource(R.drawable.np__ic_gamestream_item_install);
                    actionButton.setVisibility(View.VISIBLE);
                    // The context taken from AppContext is what DownloadCallback later uses to
                    // start the download intent.
                    actionButton.setOnClickListener(new InstallClickListener(this, context));
                    break;
                // Counts as known, so it stops the scan while leaving the button hidden.
                case OPEN_WEB_VIEW:
                    break;
                case SHARE:
                    actionText.setText(UiText.format(action.getText()));
                    actionIcon.setImageResource(R.drawable.np__ic_gamestream_item_share);
                    actionButton.setVisibility(View.VISIBLE);
                    // ShareClickListener keeps the action itself, because it shares the action's
                    // web view URL rather than anything on the post.
                    actionButton.setOnClickListener(new ShareClickListener(this, action));
                    break;
                default:
                    continue;   // try next until known action
                }
                break;  // Use only first known action
            }
        }
    }
}
