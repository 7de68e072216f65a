package com.pelverix.android;

import android.content.Context;
import android.text.TextUtils;

/**
 * This class holds the objects the SDK is initialized with: the context,
 * the game key, the {@link NextpeerListener} that receives events and the
 * optional screenshot taker and settings.
 *
 */
public class NextpeerConfiguration {

	/**
	 * The context the SDK will use for any operation.
	 */
    private final Context context;

    /**
     * The unique key of your game. 
     */
    private final String gameKey;
    
    /**
     * The {@link NextpeerListener} that will receive SDK callbacks.
     */
    private final NextpeerListener listener;
    
    /**
     * The {@link NextpeerScreenshotTaker} that will be used by the UI capture management 
     * in order to take a screenshot.
     */
    private NextpeerScreenshotTaker screenshotTaker;

    /**
     * The {@link NextpeerSettings} that define the SDK's behavior.
     */
    private NextpeerSettings settings;

    /**
     * Initialize a configuration object with a context, your unique game key 
     * and an object of type {@link NextpeerListener} that will receive
     * callbacks from the SDK.
     * 
     * @param context
     * 				The context the SDK will use for any operation.
     * @param gameKey
     * 				The unique key of your game. 
     * @param listener
     * 				The {@link NextpeerListener} that will receive SDK callbacks.
     */
    public NextpeerConfiguration(final Context context, final String gameKey, final NextpeerListener listener) {
        // All three required values are checked before any field is set, so a failed construction
        // never yields a partly initialised object.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // TextUtils.isEmpty rejects both null and "" with one check, so one message covers both.
        if (TextUtils.isEmpty(gameKey)) {
            throw new IllegalArgumentException("gameKey cannot be null or empty");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }

        // These three fields are final and set only here, so they cannot change after
        // construction.
        this.context = context;
        this.gameKey = gameKey;
        this.listener = listener;
    }

	/**
	 * Get the context the SDK will use for any operation.
	 * You provide this context in the constructor.
	 * 
	 * @return
	 * 				The context the SDK will use for any operation.
	 */
    public Context getContext() {
		return context;
	}

    /**
     * Get the unique key of your game. 
     * You provide this key in the constructor.
     * 
     * @return
     * 				The key for this game.
     */
	public String getGameKey() {
		return gameKey;
	}

	/**
	 * Get the {@link NextpeerListener} that will receive SDK callbacks.
	 * You provide this listener in the constructor.
	 * 
	 * @return
	 * 				The SDK's listener.
	 */
    public NextpeerListener getListener() {
		return listener;
	}

    /**
     * Get the {@link NextpeerScreenshotTaker} object that will be used by the UI 
     * capture management in order to take a screenshot.
     * 
     * @return
     * 				A reference to the screenshot taker object, or null if 
     *				it wasn't set.
     */
    public NextpeerScreenshotTaker getScreenshotTaker() {
		// Null unless setScreenshotTaker was called; callers must handle that case.
		return screenshotTaker;
	}
	
	/**
	 * Get the {@link NextpeerSettings} that define the SDK's behavior.
	 * 
	 * @return
	 *				A reference to your settings as set 
	 *				in {@link NextpeerConfiguration#setSettings(NextpeerSettings)} or 
	 *				null if none was provided.
	 */
	public NextpeerSettings getSettings() {
		// Null unless setSettings was called.
		return settings;
	}

	/**
	 * Sets a {@link NextpeerScreenshotTaker} object for the SDK to use when 
	 * performing screen capture.
	 * 
	 * @param screenshotTaker
	 * 				An implementation of a {@link NextpeerScreenshotTaker}, that's 
	 * 				capable of taking a screenshot.
	 * @return
	 * 				The same {@link NextpeerConfiguration} object so you can chain 
	 * 				configuration methods.
	 */
    public NextpeerConfiguration setScreenshotTaker(final NextpeerScreenshotTaker screenshotTaker) {
    	// No null check, so passing null clears a previously set taker.
    	this.screenshotTaker = screenshotTaker;
    	
    	// Returning this lets setScreenshotTaker and setSettings be chained on the same instance.
    	return this;
    }

    /**
     * Sets the {@link NextpeerSettings} object for the SDK to use when initializing.
     * 
     * @param settings
     * 				The {@link NextpeerSettings} object that contains the 
     * 				settings.
     * @return
     * 				The same {@link NextpeerConfiguration} object so you can chain 
     * 				configuration methods.
     */
    public NextpeerConfiguration setSettings(final NextpeerSettings settings) {
        // No null check, so passing null clears previously set settings.
        this.settings = settings;
        
        return this;
	}
}
