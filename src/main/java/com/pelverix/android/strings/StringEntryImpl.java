package com.pelverix.android.strings;

/**
 * The implementation of {@link com.pelverix.android.strings.StringEntry}.
 */
public final class StringEntryImpl implements StringEntry {
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	private final String key;
	/**
	 * Both fields are stored unchecked; compareTo and toString throw if text is null.
	 */
	private final String text;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Ctor. Sets the fields.
	 * 
	 * @param key The unique key by which this string entry is identified.
	 * @param text The text of this string.
	 */
	public StringEntryImpl(String key, String text) {
		this.key = key;
		this.text = text;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC IMPLEMENTATION
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @see com.pelverix.android.strings.StringEntry#getKey()
	 */
	@Override
	public final String getKey() {
		return key;
	}
	
	/**
	 * @see com.pelverix.android.strings.StringEntry#getText()
	 */
	@Override
	public final String getText() {
		return text;
	}
	
	/**
	 * @see Comparable#compareTo(Object)
	 */
	@Override
	public final int compareTo(StringEntry another) {
		// Orders by text only, not by key, so two entries with different keys and equal text
		// compare as 0; sorting countries gives alphabetical display order.
		return text.compareTo(another.getText());
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public final String toString() {
		// Returns the text itself, so adapters that call toString show the display text.
		return text.toString();
	}
}
