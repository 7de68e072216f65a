/*
 * Gson target for a buddy list reply; buddies stays null when the key is absent.
 */
package com.pelverix.android.buddy;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final class BuddyListResponse {

    @SerializedName("buddies")
    private List<BuddyItem> buddies;

    public final List<BuddyItem> getBuddies() {
        return this.buddies;
    }
}
