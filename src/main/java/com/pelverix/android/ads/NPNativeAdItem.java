/*
 * Native ad model that Gson fills from JSON and that moves between Android components as a
 * Parcelable. Parcel reads are positional, so writeToParcel and the private Parcel constructor
 * must keep the same field order: id, image URL, text, title, type, then the button array.
 * Equality and hashing extend AdItem's id-based versions with the title.
 */
package com.pelverix.android.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * This is an object model for native ads.
 * You can get a list of those by requesting native ads with
 * {@link NativeAdsManager#requestNativeAds(NativeAdsManager.NativeAdsListener)}
 */
public class NPNativeAdItem extends AdItem implements Parcelable {

    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("buttonActions")
    private List<NPAdsButtonActionItem> buttonActions;

    public NPNativeAdItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private NPNativeAdItem(Parcel in) {
        adId = in.readString();
        imageUrl = in.readString();
        text = in.readString();
        title = in.readString();
        type = (NPAdObjectType) in.readSerializable();
        // Passing NPAdsButtonActionItem's class loader lets the framework find that class's
        // CREATOR when it rebuilds each array element.
        final Parcelable[] actionButtons = in.readParcelableArray(NPAdsButtonActionItem.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], which cannot be cast to
        // NPAdsButtonActionItem[], so Arrays.copyOf copies it into an array of the right type. A
        // null array, written when there were no buttons, becomes a null list again, and a
        // non-null one becomes a fixed-size list backed by the copy.
        buttonActions = actionButtons == null ? null
                : Arrays.asList(Arrays.copyOf(actionButtons, actionButtons.length, NPAdsButtonActionItem[].class));
    }

    /**
     * The Parcelable contract requires this static CREATOR field so the framework can rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<NPNativeAdItem> CREATOR = new Parcelable.Creator<NPNativeAdItem>() {
        @Override
        public NPNativeAdItem createFromParcel(Parcel in) {
            return new NPNativeAdItem(in);
        }

        @Override
        public NPNativeAdItem[] newArray(int size) {
            return new NPNativeAdItem[size];
        }
    };

    /**
     * 
     * @return The image url
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     *
     * @return The title to display
     */
    public final String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list of possible native ads actions
     * 
     * @return
     *      A list of {@link NPAdsButtonActionItem}
     */
    public final List<NPAdsButtonActionItem> getButtonActions() {
        return buttonActions;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // AdItem.equals already rejects null and objects of another class, so the cast below only
        // runs on a non-null NPNativeAdItem with the same id. After that only the title is
        // compared; the image URL, text and buttons play no part in equality.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NPNativeAdItem other = (NPNativeAdItem)obj;
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @return
     *      The text to display
     */
    public final String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starting from AdItem's hash keeps hashCode in step with equals, which checks the id and
        // the title; with both null, the result is 31 * 31 + 0 = 961.
        int result = super.hashCode();
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NPNativeAdItem [mTitle=" + title + ", mText=" + text + ", mId()=" + getAdId() + ", mType()=" + getType() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAdId());
        dest.writeString(imageUrl);
        dest.writeString(text);
        dest.writeString(title);
        // Enums are Serializable, so the type goes through writeSerializable here and comes back
        // through readSerializable and a cast in the Parcel constructor.
        dest.writeSerializable(getType());

        // buttonActions comes from JSON and may be absent; then a null array is written.
        NPAdsButtonActionItem[] actionButtons = null;
        if (buttonActions != null) {
            // toArray into a presized array fills it in list order, so the buttons keep their
            // order across the round trip.
            actionButtons = new NPAdsButtonActionItem[buttonActions.size()];
            buttonActions.toArray(actionButtons);
        }
        // A null array is recorded as null and is read back as null by readParcelableArray in the
        // constructor.
        dest.writeParcelableArray(actionButtons, flags);
    }

}
