/*
 * Checks a string against the email validation pattern from the current user profile's global
 * screen settings, returning false when no profile manager exists.
 */
package com.pelverix.android.ui.fragments;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelverix.android.profile.UserProfileManager;

public final class ProfilePatternMatcher
{

	public static boolean matchesProfilePattern(String string)
	{
		UserProfileManager profileManager = UserProfileManager.getInstance();
		
		if (profileManager == null)
		{
			return false;
		}
		
		String profilePattern = profileManager.getUserProfile().screenSettings.global.emailValidationPattern;
		// The pattern is compiled anew on every call.
		Pattern compiledPattern = Pattern.compile(profilePattern);
		Matcher matcher = compiledPattern.matcher(string);

		// find() succeeds on any matching substring unless the pattern itself is anchored.
		return matcher.find();
	}

}
