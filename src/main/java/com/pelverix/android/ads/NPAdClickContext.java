/*
 * Lists the screens in which an ad can be clicked or viewed, and Gson writes each constant as the
 * numeric string in its SerializedName annotation.
 */
package com.pelverix.android.ads;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.open.NPGsonSerializable;

/**
 * The screen in which an ad was clicked or viewed.
 */
public enum NPAdClickContext implements NPGsonSerializable {
    /**
     * The wire form comes from the SerializedName string, so renaming or reordering constants
     * leaves the JSON unchanged, while editing a string changes it.
     */
    @SerializedName("0")
    GAME_RESULTS(0),
    @SerializedName("1")
    MY_PROFILE(1),
    @SerializedName("2")
    USER_PROFILE(2),
    @SerializedName("3")
    MORE_SIDEBAR(3),
    @SerializedName("4")
    USER_CHALLENGE(4),
    @SerializedName("5")
    STREAM_GENERAL(5),
    @SerializedName("6")
    STREAM_USER(6),
    @SerializedName("7")
    MESSAGES_USER_THREAD(7),
    @SerializedName("8")
    STREAM_POST_DETAILS(8);

    @SuppressWarnings("unused") private int value;

    private NPAdClickContext(int value) {
        this.value = value;
    }
}
