/*
 * Posted task that focuses an edit field and asks the input method manager to show the soft
 * keyboard for it. It uses the host fragment's activity or, failing that, the shared app context.
 */
package com.pelverix.android.ui.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelverix.android.common.AppContext;

final class ShowKeyboardRunnable implements Runnable
{

	final EditText editText;
	final BaseDialogFragment host;

	ShowKeyboardRunnable(BaseDialogFragment host, EditText editText)
	{
		this.host = host;
		this.editText = editText;
	}

	@Override
	public final void run()
	{
		// Focus comes first, since the keyboard is shown for the focused field.
		this.editText.requestFocusFromTouch();

		// Fall back to the shared context when the fragment has no activity.
		Context context = this.host.getActivity();
		if (context == null)
		{
			context = AppContext.getInstance().getContext();
		}

		// When both contexts are null, focus is taken but no keyboard is requested.
		if (context != null)
		{
			InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT asks for the keyboard without forcing it.
			keyboard.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

}
