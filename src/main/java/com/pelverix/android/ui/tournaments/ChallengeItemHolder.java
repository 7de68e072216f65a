/*
 * Fills one row of the challenge list from a Match, choosing which player and which controls to
 * show by whether the match is pending for the signed-in user. A pending match shows the opponent,
 * a play button and an expiry time. Any other match shows the leader among players who have
 * played, our finishing position on a gold or silver badge, and an ongoing icon. Both paths then
 * share the picture, name, timestamp and player-count steps, which are skipped when no user can be
 * chosen.
 */
package com.pelverix.android.ui.tournaments;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.challenges.NPMatchUserStatus;
import com.pelverix.android.ui.fragments.DateFormatter;

/**
 * Binds an item in the challenge list.
 */
final class ChallengeItemHolder {
	
	private final NPCircularImageView picture;
    private final TextView name;
    private final TextView timestamp;
    private final TextView numOfPlayers;
    private final View buttonContainer;
    private final NPButton button;
    private final View completedBadgeContainer;
    private final ImageView badge;
    private final ImageView onGoingIcon;
    private final TextView position;
    
    public ChallengeItemHolder(View container) {
        picture = (NPCircularImageView)container.findViewById(R.id.np__challenges_list_item_picture);
        name = (TextView)container.findViewById(R.id.np__challenges_list_item_name);
        timestamp = (TextView)container.findViewById(R.id.np__challenges_list_item_timestamp);
        numOfPlayers = (TextView)container.findViewById(R.id.np__challenges_list_item_num_of_players);
        buttonContainer = container.findViewById(R.id.np__challenges_list_item_button_container);
        button = (NPButton)container.findViewById(R.id.np__challenges_list_item_button);
        completedBadgeContainer = container.findViewById(R.id.np__challenges_list_item_completed_badge_container);
        badge = (ImageView)container.findViewById(R.id.np__challenges_list_item_badge);
        onGoingIcon = (ImageView) container.findViewById(R.id.np__challenges_list_item_on_going_icon);
        position = (TextView)container.findViewById(R.id.np__challenges_list_item_position);
    }
    
    /**
     * Find the logged in user from the match.
     * @param match the match
     * @return MatchUser if the logged in user is in this match, null otherwise
     */
    private static MatchUser findOwnEntry(Match match) {
        // With no signed-in profile nothing can match, so the result is null.
        final NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
        if (userProfile != null) {
            final String selfUserId = userProfile.userDetails.userId;
            for (MatchUser user : match.getUsers()) {
                // Each user id must be non-null, since equals is called on it. The first user
                // whose id equals ours is returned.
                if (user.getUserId().equals(selfUserId)) {
                    return user;
                }
            }
        }
        return null;
    }
    
    public final void bind(Match match, Resources resources) {        
        MatchUser userToShow = null;
        // isPending is read once and reused for the timestamp choice below, so both parts of the
        // row agree even if the clock passes the expiry in between.
        final boolean pending = ChallengeUtils.isPending(match);
        if (pending) { // Show the other user 
            final NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
            MatchUser opponent = null;
            if (userProfile != null) {
                final String selfUserId = userProfile.userDetails.userId;
                // opponent takes the first user whose id differs from ours; with
                // no profile or no other user it stays null.
                for (MatchUser user : match.getUsers()) {
                    if (!user.getUserId().equals(selfUserId)) {
                        opponent = user;
                        break;
                    }
                }
            }
            userToShow = opponent;
            
            // Show the play button
            this.buttonContainer.setVisibility(View.VISIBLE);
            this.completedBadgeContainer.setVisibility(View.GONE);
            this.button.setText(
                    StringResources.getString(resources, 
                            R.string.np__string_service_challenges_button_play_key));
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            this.onGoingIcon.setVisibility(View.INVISIBLE);
        } else { // Show the leading player, starting from ourself
        	MatchUser myself = findOwnEntry(match);
        	// Without our own entry, userToShow stays null and the details section below is
        	// skipped.
        	if (myself != null) {
	            userToShow = myself;
	            for (MatchUser user : match.getUsers()) {
	                // A user takes over only if they have played and have a strictly higher score,
	                // so ties keep the current choice. For example, me 50, A 80 played and B 90
	                // not played gives A. Our own entry is the starting point even if we have not
	                // played.
	                if (user.getFinalScore() > userToShow.getFinalScore() &&
	                        user.getStatus().equals(NPMatchUserStatus.PLAYED)) {
	                    userToShow = user;
	                }
	            }
        	}
            
            this.completedBadgeContainer.setVisibility(View.VISIBLE);
            this.buttonContainer.setVisibility(View.GONE);
            
            // Display our position badge
            int badgeNum = -1;
            // This second findOwnEntry call returns the same entry as myself above.
            final MatchUser ownEntry = findOwnEntry(match);
            if (ownEntry == null) {
                NPLog.e("Challenges screen - None of the users is mine. match - " + match);
            } else if (!ownEntry.getStatus().equals(NPMatchUserStatus.PLAYED)) {
                // Not having played puts us last, so the badge shows the user count: 4 in a
                // four-player match.
                badgeNum = match.getUsers().size();
            } else {
                // The position is one plus the number of users with a strictly higher score,
                // including users who have not played. Ours 70 against 90 and 90 gives 3, and
                // equal scores share a place.
                badgeNum = 1;
                for (MatchUser user : match.getUsers()) {
                    if ( user.getFinalScore() > ownEntry.getFinalScore()) {
                        badgeNum = badgeNum + 1;
                    }
                }
            }
            position.setText(String.valueOf(badgeNum));
            // Set the badge according to where we are (gold for 1st place, silver for others)
            if ( badgeNum == 1 ) {
                badge.setImageDrawable(resources.getDrawable(R.drawable.np__ic_badge_gold));
            } else {
                badge.setImageDrawable(resources.getDrawable(R.drawable.np__ic_badge_silver));
            }
            
            // The ongoing icon shows only for non-pending matches whose status is ONGOING and that
            // have not expired.
            if ( ChallengeUtils.isOngoing(match)) {
                this.onGoingIcon.setVisibility(View.VISIBLE);
            } else {
                this.onGoingIcon.setVisibility(View.INVISIBLE);
            }
            
        }
        
        // When no user is chosen, the picture, name, timestamp and player-count views are not
        // touched.
        if (userToShow == null) {
            NPLog.e("Challenges screen - No user to display from match - " + match);
        } else {
            // Picture
            String url = userToShow.getImageUrl();
            if (TextUtils.isEmpty(url)) {
                this.picture.setImageResource(R.drawable.np__ic_default_player_profile);
            } else {
                ImageLoader.getInstance().load(url, this.picture);
            }
            // Name
            this.name.setText(userToShow.getName());
            
            // Timestamp
            if (pending) {
                // Pending rows show the expiry time after the localized expired label. Other rows
                // show the creation time through the np__challenges_created format string.
                final Long expiration = Long.valueOf(match.getExpirationTime());
                this.timestamp.setText(StringResources.getString(resources, 
                        R.string.np__string_service_challenges_expired_text_key) + 
                        " " + DateFormatter.formatRelativeTime(resources, expiration));
            } else {
                final Long timeCreated = Long.valueOf(match.getTimeCreated());
                this.timestamp.setText(resources.getString(
                        R.string.np__challenges_created, DateFormatter.formatRelativeTime(resources, timeCreated)));
            }
            
            // Number of players
            final int numberOfPlayers = match.getUsers().size() - 1;  // Substract one for ourself 
            // The count excludes ourself and shows only above one. Five users show 4, three users
            // show 2, and two users hide it.
            if (numberOfPlayers > 1) {
                this.numOfPlayers.setVisibility(View.VISIBLE);
                this.numOfPlayers.setText(resources.getString(R.string.np__challenges_players,
                        numberOfPlayers, StringResources.getString(resources, R.string.np__string_service_challenges_cells_more_players_label_key)));
            } else {
                this.numOfPlayers.setVisibility(View.GONE);
            }
        }
        
    }
	
}
