/*
 * Turns a seconds-based UTC timestamp into a localized relative phrase, either how long ago it was
 * or how much time is left, and also installs touch-focus behavior on views. formatRelativeTime
 * compares the timestamp with the device clock and steps down from days to hours to minutes,
 * returning the first unit that is non-zero. Every word comes from StringResources, so only the
 * number is built here. enableTouchFocus attaches a FocusOnTouchListener, which SignInFragment
 * uses on its text fields.
 */
package com.pelverix.android.ui.fragments;

import android.content.res.Resources;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;

import java.util.concurrent.TimeUnit;

/**
 * Encapsulates shared behaviors across fragments.
 *
 */
public final class DateFormatter {

    /**
     * Formats a UTC timestamp (in seconds) as time passed or, for future timestamps, as time left.
     *
     * @param resources resources used to resolve the localized strings
     * @param startedAtUtc the timestamp in seconds
     * @return the formatted relative time
     */
    public static String formatRelativeTime(Resources resources, long startedAtUtc) {

        // Current time in whole seconds, truncated, so it can be compared with the seconds-based
        // argument.
        long utcNow = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        // A positive value means the timestamp is in the past. The difference is narrowed to int,
        // so it is exact only while it fits in int range, roughly 68 years of seconds.
        int timePassed = (int)(utcNow - startedAtUtc);

        // Only a strictly positive difference counts as past; zero and negative values take the
        // time-left branch below.
        if (timePassed > 0) {
            int secondsAgo = Math.abs(timePassed);

            // now
            if (secondsAgo < 30) {
                // Under 30 seconds collapses to a single phrase with no number.
                return StringResources.getString(resources, R.string.np__string_service_timestamp_just_now_key);
            }
            // < 1m
            else if (secondsAgo < TimeUnit.MINUTES.toSeconds(1)) {
                // 30 to 59 seconds print the count, e.g. 45 gives "45 " followed by the
                // seconds-ago string.
                return secondsAgo + " " + StringResources.getString(resources, R.string.np__string_service_timestamp_seconds_ago_key);
            }
            // a minute or more
            else {
                // Whole days by integer division, e.g. 200000 / 86400 = 2 days.
                final int numDays = secondsAgo / (int)TimeUnit.DAYS.toSeconds(1);
                
                // days
                if (numDays > 0) {
                    return numDays == 1 ?
                            StringResources.getString(resources, R.string.np__string_service_timestamp_one_day_ago_key) :
                            numDays + " " + StringResources.getString(resources, R.string.np__string_service_timestamp_days_ago_key);
                }
                else {
                    // Hours within the partial day, e.g. 5400 seconds: 5400 % 86400 = 5400, then /
                    // 3600 = 1, which selects the one-hour phrase.
                    final int numHrs = (secondsAgo % (int)TimeUnit.DAYS.toSeconds(1)) / (int)TimeUnit.HOURS.toSeconds(1);

                    // hours
                    if (numHrs > 0) {
                        return numHrs == 1 ?
                                StringResources.getString(resources, R.string.np__string_service_timestamp_one_hour_ago) :
                                numHrs + " " + StringResources.getString(resources, R.string.np__string_service_timestamp_hours_ago_key);
                    }
                    else {
                        // Minutes within the partial hour, e.g. 150 seconds: 150 % 3600 = 150,
                        // then / 60 = 2, giving "2 " plus the minutes-ago string; from 60 seconds
                        // upward this is at least 1.
                        final int numMin = ((secondsAgo % (int)TimeUnit.DAYS.toSeconds(1))
                                % (int)TimeUnit.HOURS.toSeconds(1)) / (int)TimeUnit.MINUTES.toSeconds(1);

                        // minutes
                        return numMin == 1 ?
                                StringResources.getString(resources, R.string.np__string_service_timestamp_one_minute_ago_key) :
                                numMin + " " + StringResources.getString(resources, R.string.np__string_service_timestamp_minutes_ago_key);
                    }
                }
            }
        }
        else {
            // Seconds remaining until the timestamp, broken into days, hours and minutes as in the
            // past branch, but with the time-left strings and no sub-minute phrase.
            final int timeLeft = Math.abs(timePassed);

            final int numDays = timeLeft / (int)TimeUnit.DAYS.toSeconds(1); 

            // days
            if (numDays > 0) {
                return numDays == 1 ?
                        StringResources.getString(resources, R.string.np__string_service_challenges_time_left_one_day_key) :
                        numDays + " " + StringResources.getString(resources, R.string.np__string_service_challenges_time_left_days_key);
            }
            else {
                final int numHrs = (timeLeft % (int)TimeUnit.DAYS.toSeconds(1)) / (int)TimeUnit.HOURS.toSeconds(1);

                // hours
                if (numHrs > 0) {
                    return numHrs == 1 ?
                            StringResources.getString(resources, R.string.np__string_service_challenges_time_left_one_hour_key) :
                            numHrs + " " + StringResources.getString(resources, R.string.np__string_service_challenges_time_left_hours_key);
                }
                else {
                    // With under a minute left this is 0, so the result reads "0 " followed by the
                    // minutes-left string; numMin is also passed to the string lookup as an extra
                    // argument.
                    final int numMin = ((timeLeft % (int)TimeUnit.DAYS.toSeconds(1))
                            % (int)TimeUnit.HOURS.toSeconds(1)) / (int)TimeUnit.MINUTES.toSeconds(1);

                    // minutes
                    return numMin + " " + StringResources.getString(resources, R.string.np__string_service_challenges_time_left_minutes_key, numMin);
                }
            }
        }
    }

    /**
     * The view becomes focusable in touch mode when touched; the listener returns false, so the
     * touch still reaches the view's own handling.
     */
    public static void enableTouchFocus(final View view) {

        view.setOnTouchListener(new FocusOnTouchListener());
    }
}
