/*
 * Tournament game modes as Gson reads and writes them: each constant is serialized as the string
 * of its number, e.g. NPHybridMode as "1", rather than by its name.
 */
package com.pelverix.android.tournament;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.open.NPGsonSerializable;

public enum NPTournamentGameModeType implements NPGsonSerializable {
    @SerializedName("0")
    NPSyncMode(0),
    @SerializedName("1")
    NPHybridMode(1),
    @SerializedName("2")
    NPAsyncMode(2);

    private int value;

    NPTournamentGameModeType(final int value) {
        this.value = value;
    }
}
