/*
 * Provides a process-wide logger. initialize creates it once from a context, reading the stored
 * "npShouldLog" flag. Each static level method does nothing until then. Afterwards each call
 * writes to logcat only while enabled, but it always appends a timestamped entry to an in-memory
 * history that holds the latest 500 messages.
 */
package com.pelverix.android.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.pelverix.android.common.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logging util for Nextpeer Android SDK.
 */
public final class NPLog {

    /* package */enum LogLevel {
        INFO,
        DEBUG,
        WARNING,
        VERBOSE,
        ERROR;
    }

    /**
     * Null until initialize runs; every logging method except sendErrorToConsoleInAnyCase drops
     * messages while it is null.
     */
    private static NPLog instance = null;

    /**
     * At this size appendHistory removes the oldest entry before adding, so the list never grows
     * past 500.
     */
    private static final int MAX_LOG_HISTORY_SIZE = 500;

    private ArrayList<String> history;
    private boolean enabled;

    private NPLog(Context context) {

        history = null;
        enabled = false;

        // An absent key reads as false. The value goes through saveLoggingPreference, which sets
        // enabled and writes the same value back.
        SharedPreferences preferences = context.getSharedPreferences("NPPrefrences", Context.MODE_PRIVATE);
        boolean shouldLog = preferences.getBoolean("npShouldLog", false);
        saveLoggingPreference(context, shouldLog);
    }

    private static final String TAG = "Nextpeer";

    public static NPLog getInstance() {

        return instance;
    }

    private void saveLoggingPreference(Context context, boolean shouldLog) {

        enabled = shouldLog;
        
        // With a null context the flag still changes for this run but is not persisted.
        if (context != null) {
        	
            SharedPreferences preferences = context.getSharedPreferences("NPPrefrences", Context.MODE_PRIVATE);
            Editor edit = preferences.edit();
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            edit.putBoolean("npShouldLog", shouldLog).apply();
        }
    }

    private void appendHistory(LogLevel logLevel, String message) {

        if (history == null) {
            history = new ArrayList<String>(MAX_LOG_HISTORY_SIZE);
        }

        // Example: with 500 entries, index 0 is removed and the new entry is appended, so the size
        // stays at 500.
        if (history.size() == MAX_LOG_HISTORY_SIZE) {
            history.remove(0);
        }

        // Formatting in UTC makes the Z field print +0000 for every entry.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
    	dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    	
    	String dateString = dateFormatter.format(new Date());
        
    	// Entries take the form "[timestamp - LEVEL] message".
    	history.add("[" + dateString + " - " + logLevel.name() + "] " + message);
    }

    /**
     * Shared by e and sendErrorToConsoleInAnyCase; it records the message at ERROR level even when
     * console output is off.
     */
    private void logToConsole(String message) {
    	
        if (enabled) {
            Log.e(TAG, message);
        }
        
        appendHistory(LogLevel.ERROR, message);
    }

    public static void v(String message) {
        
    	if (instance != null) {
        	
    		if (instance.enabled) {
        		Log.v(TAG, message);
        	}
        	
    		instance.appendHistory(LogLevel.VERBOSE, message);
        }
    }

    public static void d(String message) {
    	
    	if (instance != null) {
    		
    		if (instance.enabled) {
        		Log.d(TAG, message);
        	}
    		
    		instance.appendHistory(LogLevel.DEBUG, message);
    	}
    }

    public static void w(String message) {
        
    	if (instance != null) {
        	
    		if (instance.enabled) {
        		Log.w(TAG, message);
        	}
        	
    		instance.appendHistory(LogLevel.WARNING, message);
        }
    }

    public static void e(String message) {

        if (instance != null) {
            instance.logToConsole(message);
        }
    }

    /**
     * Unlike e, this still reaches logcat before initialize; after initialize it follows the
     * enabled flag like e.
     */
    public static void sendErrorToConsoleInAnyCase(String message) {

        if (instance != null) {
            instance.logToConsole(message);
        } else {
            Log.e(TAG, message);
        }
    }

    public static void i(String message) {
    	
    	if (instance != null) {
        	
    		if (instance.enabled) {
        		
    			// Logcat truncates long entries, so long messages are logged in chunks.
    			int maxLogSize = 4096;
    			// Example: a message of 9000 characters runs the loop for i = 0..2 and logs the
    			// slices [0,4096), [4096,8192) and [8192,9000).
    			if (message.length() > maxLogSize) {
    			    for (int i = 0; i <= message.length() / maxLogSize; i++) {
    			        int start = i * maxLogSize;
    			        int end = (i + 1) * maxLogSize;
    			        end = end > message.length() ? message.length() : end;
    			        Log.i(TAG, message.substring(start, end));
    			    }
    			} else {
    		        Log.i(TAG, message);
    		    }
        	}
        	
    		// History stores the whole message without splitting it.
    		instance.appendHistory(LogLevel.INFO, message);
        }
    }

    public static void initialize(Context context) {

        // Later calls keep the first instance, so any further context is ignored.
        if (instance == null) {
            instance = new NPLog(context);
        }
    }

    /**
     * Returns null until the first message is recorded; otherwise each entry is followed by a
     * newline.
     */
    public final String getLogHistoryOrNull() {

        if (history == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        // Joins a copy of the list instead of iterating the live history.
        for (String string : new ArrayList<String>(history)) {
            builder.append(string).append("\n");
        }

        return builder.toString();
    }

    public static void enableLoggingOnDevice(boolean enabled) {

        // Before initialize this does nothing, so the choice is neither applied nor stored.
        if (instance != null) {
            instance.saveLoggingPreference(AppContext.getInstance().getContext(), enabled);
        }
    }
}
