package com.pelverix.android.strings;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.open.NPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps strings and countries file storage implementation.
 */
public final class StringStore implements StringStorage {
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////

	private final String stringsPath;
	private final int stringsResId;
	private final String countriesPath;
	private final int countriesResId;
	private final Gson json;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Ctor. Sets path of strings storage file, path of countries storage file, resource identifier
	 * of strings storage and resource identifier of countries storage.
	 * 
	 * @param stringsFilePath Path of strings storage file.
	 * @param stringsRawFile Resource identifier of strings storage.
	 * @param countriesFilePath Path of countries storage file.
	 * @param countriesRawFile Resource identifier of countries storage.
	 */
	@SuppressWarnings("JavaDoc")
	public StringStore(String stringsFilePath, int stringsRawFile, String countriesFilePath, int countriesRawFile) {
		stringsPath = stringsFilePath;
		stringsResId = stringsRawFile;
		countriesPath = countriesFilePath;
		countriesResId = countriesRawFile;
		json = new Gson();
    }
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Reads raw resource file and returns map of key value pairs.
	 * 
	 * @param rawResId Identifier of raw resource file.
	 * @return Map of key value pairs.
	 */
	private static Map<String, String> readRawResource(int rawResId) {
	    // Raw resources hold the bundled baseline that files on disk override.
	    InputStream stream = null;
	    try {
	    	stream = AppContext.getInstance().getContext().getResources().openRawResource(rawResId);
	    	InputStreamReader byteBufferReader = new InputStreamReader(stream);

	        // The whole resource is read into memory before parsing.
	        final String jsonFileAsString = new JsonParser().parse(byteBufferReader).toString();
	    	return parseJson(jsonFileAsString);
	    } catch (Resources.NotFoundException e) {
	    	// A missing resource yields an empty mutable map so callers can still putAll over it.
	    	NPLog.e("Failed to read baseline strings from raw reasource " + rawResId + ": " + e);
	    	return new HashMap<String, String>();
	    } finally {
	    	try {
		        if (stream != null) {
		            stream.close();
		        }
	    	} catch (IOException e) {
	    		NPLog.e("Failed to close raw resource stream: " + e);
	    	}
	    }
	}
	
	/**
	 * Reads file and returns map of key value pairs.
	 * 
	 * @param path Absolute path to file.
	 * @return Map of key value pairs.
	 */
	private Map<String, String> readFile(String path) {
        Map<String, String> strings = null;
        
        // A missing file means no overrides yet; an empty map is returned instead of null.
        if (new File(path).exists()) {
	        FileReader reader = null;
	        try {
	        	reader = new FileReader(path);

	        	final String jsonFileAsString = new JsonParser().parse(reader).toString();
	        	strings = parseJson(jsonFileAsString);
	        } catch (FileNotFoundException e) {
	        	// The message always names the strings path even when reading the countries file.
	        	NPLog.e("Cant find Nextpeer strings file - " + stringsPath + ", Exception - " + e.getMessage());
	        	strings = new HashMap<String, String>();
	        } finally {
	        	try {
	        		if (reader != null) {
	        			reader.close();
	        		}
	        	} catch (IOException e) {
	        		NPLog.e("Failed to close file stream: " + e);
	        	}
	        }
        } else {
        	strings = new HashMap<String, String>();
        }
        
        return strings;
	}
	
	/**
	 * Writes map of key value pairs to file.
	 * 
	 * @param jsonData Map of key and value pairs.
	 * @param path Absolute path to file.
	 */
	private void writeFile(Map<String, String> jsonData, String path) {
		// The result of readFile is never null, so via setStrings and setCountries only the else
		// branch runs.
		String jsonFile;
		if (jsonData == null) {
			// A null map is serialized as JSON null.
			StringWriter nullWriter = new StringWriter();
			json.toJson(JsonNull.INSTANCE, nullWriter);
			jsonFile = nullWriter.toString();
		} else {
			jsonFile = json.toJson(jsonData, jsonData.getClass());
		}
		
		FileWriter writer = null;
		try {
			// FileWriter truncates, so the file is rewritten in full with the merged map each
			// time.
			writer = new FileWriter(path);
			writer.write(jsonFile);
			writer.flush();
		} catch (IOException e) {
			// Write errors are only logged; the caller is not told the overrides were not saved.
			NPLog.e("Failed to write Nextpeer strings to file - " + stringsPath + ", Exception - " + e.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				NPLog.e("Failed to close Nextpeer strings file, " + e);
			}
		}
	}

	/**
	 * Parsed JSON string and returns map of key value pairs.
	 * 
	 * @param jsonString String in JSON format.
	 * @return Map of key and value pairs.
	 */
	private static HashMap<String, String> parseJson(String jsonString) {
		// Parse JSON data.
		final Iterator<Map.Entry<String, JsonElement>> langs = ((JsonObject)new JsonParser().parse(jsonString)).entrySet().iterator();
		
		// Generate map of keys and values.
    	final HashMap<String, String> strings = new HashMap<String, String>();
    	while (langs.hasNext()) {
    		final Map.Entry<String, JsonElement> lang = langs.next();
    		// Every value is read as a string; a non-string member does not fit this flat
    		// key-to-text map.
    		strings.put(lang.getKey(), lang.getValue().getAsString());
    	}
    	return strings;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION OF INTERFACES
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final Map<String, String> getStrings() {
		// The bundled baseline is loaded first and the downloaded file second, so downloaded
		// values win for the same key.
		Map<String, String> strings = readRawResource(stringsResId);
		strings.putAll(readFile(stringsPath));
		
		return strings;
	}

	@Override
	public final void setStrings(Map<String, String> strings) {
		// Merges into what is already stored, so keys the server drops keep their old values;
		// nothing is ever removed.
		Map<String, String> stored = readFile(stringsPath);
		stored.putAll(strings);
		
		writeFile(stored, stringsPath);
	}

	@Override
	public final Map<String, String> getCountries() {
		// Same layering as getStrings: bundled countries first, downloaded ones override.
		Map<String, String> strings = readRawResource(countriesResId);
		strings.putAll(readFile(countriesPath));
		
		return strings;
	}

	@Override
	public final void setCountries(Map<String, String> countries) {
		Map<String, String> stored = readFile(countriesPath);
		stored.putAll(countries);
		
		writeFile(stored, countriesPath);
	}
	
}
