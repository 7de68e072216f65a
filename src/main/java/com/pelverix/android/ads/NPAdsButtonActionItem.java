package com.pelverix.android.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is an object model for button actions of a native ad.
 * You can get a list of those from {@link NPNativeAdItem#getButtonActions()}.
 */
public class NPAdsButtonActionItem implements Parcelable {
	/**
	 * Gson maps the JSON keys "type" and "text" onto these fields.
	 */
	@SerializedName("type")
	private NPNativeAdsGameActionType actionType;
	@SerializedName("text")
	private String text;

	public NPAdsButtonActionItem() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private NPAdsButtonActionItem(Parcel in) {
		text = in.readString();
		actionType = (NPNativeAdsGameActionType) in.readSerializable();
	}

	public static final Parcelable.Creator<NPAdsButtonActionItem> CREATOR = new Parcelable.Creator<NPAdsButtonActionItem>() {
		@Override
		public NPAdsButtonActionItem createFromParcel(Parcel in) {
			return new NPAdsButtonActionItem(in);
		}

		@Override
		public NPAdsButtonActionItem[] newArray(int size) {
			return new NPAdsButtonActionItem[size];
		}
	};

    /**
     * 
     * @return The action type of the button
     */
	public final NPNativeAdsGameActionType getActionType() {
		return actionType;
	}

    /**
     * 
     * @return The text of the button
     */
	public final String getText() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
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
		NPAdsButtonActionItem other = (NPAdsButtonActionItem)obj;
		// Two null texts count as equal; otherwise String.equals decides.
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		if (actionType != other.actionType) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, keeping equal objects' hashes equal.
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((actionType == null) ? 0 : actionType.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "NPAdsButtonAction [mType=" + actionType + ", mText=" + text + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeSerializable(actionType);
	}
}
