package com.pelverix.android.ui.tournaments;

import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.challenges.NPMatchStatus;
import com.pelverix.android.challenges.NPMatchUserStatus;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;

import java.util.concurrent.TimeUnit;

/**
 * Match-state checks shared by the challenge list and its sort order.
 */
final class ChallengeUtils {
    /**
     * Finds out whether a match is pending an action from the current user. 
     * @param match the match
     * @return true if it's the turn of the logged in user to play in this match. false otherwise
     */
    public static boolean isPending(final Match match) {
        MatchUser me = null;
        // Find ourselves among the users
        final NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
        if (userProfile != null) {
            final String selfUserId = userProfile.userDetails.userId;
            // Missing ids throw on equals, since getUserId is called on each user.
            for (final MatchUser user : match.getUsers()) {
                if (user.getUserId().equals(selfUserId)) {
                    me = user;
                    break;
                }
            }
        }
        
        if (me == null) {
            NPLog.e("Challenges screen - None of the users is mine. match - " + match);
            // A match we are not in is never pending, and each call logs an error.
            return false;
        } else {
            return me.getStatus().equals(NPMatchUserStatus.NOT_PLAYED) && !isExpired(match);
        }
    }
    
    /**
     * Expired ongoing matches count as not ongoing.
     */
    public static boolean isOngoing(final Match match) {
        return match.getStatus().equals(NPMatchStatus.ONGOING) && !isExpired(match);
    }
    
    /**
     * Expiration is compared in seconds: current millis are converted before comparing, so it must
     * be stored in seconds. A value equal to now still counts as not expired.
     */
    private static boolean isExpired(final Match match) {
    	final Long expiration = Long.valueOf(match.getExpirationTime());
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) > expiration;
    }
}
