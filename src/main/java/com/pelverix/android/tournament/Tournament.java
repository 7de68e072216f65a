/*
 * Read-only tournament description filled by Gson from the JSON keys id, uuid, name and gameMode;
 * the class has no setters, so values are set by deserialization.
 */
package com.pelverix.android.tournament;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Tournament implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("name")
    private String name;
    @SerializedName("gameMode")
    private NPTournamentGameModeType gameMode;

    public final int getId() {
        return id;
    }

    public final String getUuid() {
        return uuid;
    }

    public final String getName() {
        return name;
    }

    public final NPTournamentGameModeType getGameMode() {
        return gameMode;
    }
}
