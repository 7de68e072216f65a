/*
 * Read-only view of one player in a match: identity, display data, play status and a final score
 * that may be null.
 */
package com.pelverix.android.challenges;

import java.io.Serializable;

public interface MatchUser extends Serializable {

    String getUserId();

    String getName();

    String getImageUrl();

    String getCountryCode();

    NPMatchUserStatus getStatus();

    Float getFinalScore();
}
