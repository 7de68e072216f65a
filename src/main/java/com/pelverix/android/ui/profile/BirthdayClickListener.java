/*
 * Opens the birthday date picker and caps its year range before each showing. The calendar is the
 * one created in onCreateView, so if its year is Y the last year offered is Y minus 13, while the
 * earliest stays the picker's own minimum.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.open.ui.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

final class BirthdayClickListener implements View.OnClickListener {

	final UserProfileEditFragment fragment;
	final DatePickerDialog datePickerDialog;
	final Calendar calendar;
	
	BirthdayClickListener(
			final UserProfileEditFragment fragment,
			final DatePickerDialog datePickerDialog,
			final Calendar calendar) {
		this.fragment = fragment;
		this.datePickerDialog = datePickerDialog;
		this.calendar = calendar;
	}
	
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FOCUS_ON_BIRTHDAY");
		
		// The latest selectable year is 13 years before the current one
		this.datePickerDialog.setYearRange(
				this.datePickerDialog.getMinYear(),
				this.calendar.get(Calendar.YEAR) - 13);
		// With this set, the dialog stays open after a day is tapped instead of closing on the
		// first tap.
		this.datePickerDialog.setCloseOnSingleTapDay(false);

		this.datePickerDialog.show(
				this.fragment.getChildFragmentManager(),
				this.datePickerDialog.getTag());
	}
}
