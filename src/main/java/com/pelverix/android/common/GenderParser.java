package com.pelverix.android.common;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.profile.NPUserProfile;

/**
 * Maps a shown gender label back to its value; the labels come in the order MALE, FEMALE,
 * UNSPECIFIED, then the hint.
 */
public final class GenderParser {

	private static final NPUserProfile.NPUserGender[] ORDER = {
		NPUserProfile.NPUserGender.MALE,
		NPUserProfile.NPUserGender.FEMALE,
		NPUserProfile.NPUserGender.UNSPECIFIED
	};

	private GenderParser() {
	}

	public static NPUserProfile.NPUserGender parse(String label) {
		final String[] labels = AppContext.getInstance().getContext().getResources()
				.getStringArray(R.array.np__user_profile_edit_gender);
		// Both lengths bound the loop, so a short array cannot overrun. The fourth label, the
		// hint, is never compared and maps to UNKNOWN.
		for (int i = 0; i < ORDER.length && i < labels.length; i++) {
			// The comparison uses the shown text after getServiceString; a null label never
			// matches.
			if (StringResources.getServiceString(labels[i]).equals(label)) {
				return ORDER[i];
			}
		}
		return NPUserProfile.NPUserGender.UNKNOWN;
	}
}
