/*
 * Gson target for a request list reply; requests stays null when the key is absent.
 */
package com.pelverix.android.buddy;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final class RequestListResponse {

    @SerializedName("requests")
    private List<BuddyRequest> requests;

    public final List<BuddyRequest> getRequests() {
        return this.requests;
    }
}
