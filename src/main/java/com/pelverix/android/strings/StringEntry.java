package com.pelverix.android.strings;

/**
 * The interface of a string entry.
 */
public interface StringEntry extends Comparable<StringEntry> {

	/**
	 * @return The unique key by which this string entry is identified at strings map.
	 */
	@SuppressWarnings("JavaDoc")
	public String getKey();
	
	/**
	 * @return The text of this string.
	 */
	public String getText();
	
}
