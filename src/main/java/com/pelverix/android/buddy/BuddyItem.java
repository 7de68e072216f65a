package com.pelverix.android.buddy;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a buddy item.
 * It is used for holding the buddy details.
 *
 */
public final class BuddyItem {

    /**
     * The field names match the server JSON keys that Gson maps.
     */
    @SerializedName("userId")
    private final String      userId;

    @SerializedName("name")
    private final String      name;

    @SerializedName("countryCode")
    private final String      countryCode;

    @SerializedName("imageUrl")
    private final String      imageUrl;

    /**
     * Sent by the server as an int. Only the value 1 means true.
     */
    @SerializedName("isJustAcceptedFriendRequest")
    private final int         justAcceptedRequest;

    public BuddyItem(final String userId, final String name, final String countryCode, final String imageUrl) {
        this.userId = userId;
        this.name = name;
        this.countryCode = countryCode;
        this.imageUrl = imageUrl;
        // Items built in code are never marked as just accepted.
        this.justAcceptedRequest = 0;
    }

    /**
     * @return the userId
     */
    public final String getUserId() {
        return this.userId;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * @return the country
     */
    public final String getCountryCode() {
        return this.countryCode;
    }

    /**
     * @return the url of the user's image.
     */
    public final String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * This field is used for specify if the buddy request was just accepted.
     *
     * @return true if the buddy request is just accepted and false otherwise.
     */
    public final boolean isJustAcceptedRequest() {
        // Any value other than 1, including a missing field read as 0, gives false.
        return this.justAcceptedRequest == 1;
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
        final BuddyItem other = (BuddyItem)obj;
        if (this.userId == null) {
            if (other.userId != null) {
                return false;
            }
        } else if (!this.userId.equals(other.userId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only userId, to stay consistent with equals. For example, a null id hashes to 31.
        result = prime * result + ((this.userId == null) ? 0 : this.userId.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "NPBuddyItem [userId=" + this.userId + ", name=" + this.name + ", country=" + this.countryCode + "]";
    }
}
