/*
 * Wraps the platform DatePickerDialog in a DialogFragment. newInstance stores the listener and the
 * initial date, and setYearRange bounds the picker. onCreateDialog builds the platform dialog with
 * this fragment as its callback. Through the dialog's set button or, with closeOnSingleTapDay, the
 * first change of date, onDateSet records the date and passes it to the listener.
 */
package com.pelverix.android.open.ui.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date picker dialog fragment: the date picked within the year range goes to the
 * OnDateSetListener.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * Held only as a field, not in the fragment arguments.
	 */
	private OnDateSetListener callback;
	private int year;
	/**
	 * Zero-based month, as Calendar and DatePicker use.
	 */
	private int month;
	private int day;
	private int minYear = 1902;
	private int maxYear = 2037;
	private boolean closeOnSingleTapDay = true;

	public static DatePickerDialog newInstance(final OnDateSetListener listener, final int year, final int month, final int day,
			final boolean vibrate) {
		final DatePickerDialog dialog = new DatePickerDialog();
		dialog.callback = listener;
		dialog.year = year;
		dialog.month = month;
		dialog.day = day;
		return dialog;
	}

	public final void setYearRange(final int minYear, final int maxYear) {
		// Equal years are accepted, which limits picking to a single year.
		if (maxYear < minYear) {
			throw new IllegalArgumentException("Year end must be larger than year start");
		}
		this.minYear = minYear;
		this.maxYear = maxYear;
	}

	public final int getMinYear() {
		return this.minYear;
	}

	public final void setCloseOnSingleTapDay(final boolean closeOnSingleTapDay) {
		this.closeOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The shown date is kept inside the year range.
		final int shownYear = Math.max(this.minYear, Math.min(this.maxYear, this.year));
		final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, shownYear, this.month, this.day);
		final DatePicker picker = dialog.getDatePicker();
		// The allowed dates run from midnight on 1 January of the first year to midnight on 31
		// December of the last, in the default time zone.
		picker.setMinDate(new GregorianCalendar(this.minYear, Calendar.JANUARY, 1).getTimeInMillis());
		picker.setMaxDate(new GregorianCalendar(this.maxYear, Calendar.DECEMBER, 31).getTimeInMillis());
		if (this.closeOnSingleTapDay) {
			// Any change of date reports and closes at once, including a change of month or year,
			// not only a day tap.
			picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
					onDateSet(view, year, monthOfYear, dayOfMonth);
					dismiss();
				}
			});
		}
		return dialog;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
		// Stores the picked date so a later onCreateDialog opens on it.
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		if (this.callback != null) {
			this.callback.onDateSet(this, year, monthOfYear, dayOfMonth);
		}
	}
}
