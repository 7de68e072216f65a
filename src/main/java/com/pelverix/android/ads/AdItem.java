/*
 * Base model for ads that Gson fills from the server's JSON through the SerializedName keys,
 * holding an ad id and an object type; equality and hashing rest on the id alone, and subclasses
 * build their own versions on top of these.
 */
package com.pelverix.android.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The base class for ad models
 */
public class AdItem {
    @SerializedName("id")
    String adId;
    @SerializedName("type")
    NPAdObjectType type;

    public final String getAdId() {
        return adId;
    }

    public final NPAdObjectType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AdItem other = (AdItem)obj;
        // Two items with the same id but different types count as equal, and two items whose ids
        // are both null are also equal.
        if (adId == null) {
            if (other.adId != null) {
                return false;
            }
        } else if (!adId.equals(other.adId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null id contributes 0, so an item without an id hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((adId == null) ? 0 : adId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NPAdItem [mId=" + adId + ", mType=" + type + "]";
    }

}
