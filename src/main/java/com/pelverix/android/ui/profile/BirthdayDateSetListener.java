/*
 * Turns the date chosen in the picker into a Date and writes it, formatted, onto the birthday
 * button through updateBirthdayText.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.open.ui.datetimepicker.date.DatePickerDialog;

import java.util.GregorianCalendar;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

	final UserProfileEditFragment fragment;
	
	BirthdayDateSetListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onDateSet(final DatePickerDialog datePickerDialog,
			final int year, final int monthOfYear, final int dayOfMonth) {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FILLED_BIRTHDAY");
		// GregorianCalendar takes a zero-based month, the same convention as the Calendar.MONTH
		// value the picker was created with in onCreateView.
		final GregorianCalendar birthday = new GregorianCalendar(
				year, monthOfYear, dayOfMonth);
		this.fragment.updateBirthdayText(birthday.getTime());
	}
	
}
