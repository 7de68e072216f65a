/*
 * Holds one buddy request as read by Gson: the user it concerns and the time it was opened, kept
 * as a string.
 */
package com.pelverix.android.buddy;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a buddy request.
 * It is used for holding the buddy request details.
 *
 */
public final class BuddyRequest {

    @SerializedName("openTimestamp")
    private String openTimestamp;

    @SerializedName("userDetails")
    private BuddyItem userDetails;

    /**
     * Parses the stored string on each call; Long.parseLong throws NumberFormatException when it
     * is null or not a decimal long.
     */
    public final Long getOpenTimestamp() {
        return Long.parseLong(this.openTimestamp);
    }

    /**
     * @return the userDetails
     */
    public final BuddyItem getUserDetails() {
        return this.userDetails;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final BuddyRequest other = (BuddyRequest)obj;
        // Two requests are equal only when both the timestamp strings and the user details match;
        // user details compare by BuddyItem.equals, which looks at userId alone.
        if (this.openTimestamp == null) {
            if (other.openTimestamp != null) {
                return false;
            }
        } else if (!this.openTimestamp.equals(other.openTimestamp)) {
            return false;
        }
        if (this.userDetails == null) {
            if (other.userDetails != null) {
                return false;
            }
        } else if (!this.userDetails.equals(other.userDetails)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing only userDetails stays consistent with equals, since equal requests always have
        // equal userDetails.
        result = prime * result + ((this.userDetails == null) ? 0 : this.userDetails.hashCode());
        return result;
    }
}
