/*
 * Button action attached to a post, filled by Gson with a type, a label text and a web view
 * address. Equality and the hash code use only the text, so two actions with the same text but
 * different types or URLs compare equal.
 */
package com.pelverix.android.gamestream;

public final class StreamAction {
	
	@com.google.gson.annotations.SerializedName("type")
	private NPStreamActionType type;

	@com.google.gson.annotations.SerializedName("text")
	private String text;
	
	@com.google.gson.annotations.SerializedName("webViewUrl")
	private String webViewUrl;
	
	public final NPStreamActionType getType() {
		return type;
	}

	public final String getText() {
		return text;
	}

	public final String getWebViewUrl() {
		return webViewUrl;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		StreamAction other = (StreamAction) obj;
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}
}
