package com.pelverix.android.ui.fragments;

/**
 * Result codes that dialogs hand to their callbacks. The sign-up dialog reports SUCCESS, FAILED or
 * CANCELLED and the profile dialogs RESULT_OK or RESULT_FAILED, while callers compare against
 * POSITIVE, CONFIRMED, OK or RESULT_OK: the names for one outcome share one value.
 */
public final class DialogResults
{
	/**
	 * The three outcome values must stay distinct, or a cancel would pass a success check.
	 */
	public static final int CANCELLED = 0;

	public static final int SUCCESS = 1;
	public static final int POSITIVE = SUCCESS;
	public static final int CONFIRMED = SUCCESS;
	public static final int OK = SUCCESS;
	public static final int RESULT_OK = SUCCESS;

	public static final int FAILED = 2;
	public static final int RESULT_FAILED = FAILED;

	private DialogResults()
	{
	}
}
