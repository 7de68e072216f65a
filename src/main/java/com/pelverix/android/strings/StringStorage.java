package com.pelverix.android.strings;

import java.util.Map;

/**
 * String storage interface.
 */
@SuppressWarnings("JavaDoc")
public interface StringStorage {

	/**
	 * Loads strings, available locally.
	 */
	public Map<String, String> getStrings();

	/**
	 * Updates strings.
	 * 
	 * @param strings Map of key value pairs of strings.
	 */
	public void setStrings(Map<String, String> strings);

	/**
	 * Loads countries, available locally.
	 */
	public Map<String, String> getCountries();

	/**
	 * Updates countries.
	 * 
	 * @param countries Map of key value pairs of countries.
	 */
	public void setCountries(Map<String, String> countries);
	
}
