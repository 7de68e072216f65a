/*
 * Contract for anything that can open a BaseDialogFragment and be told, through a callback, when
 * it is dismissed.
 */
package com.pelverix.android.ui.fragments;

public interface DialogHost
{

	interface DismissCallback
	{

		void onDismissed();

	}

	void openDialog(BaseDialogFragment dialog, String tag, DismissCallback callback);

}
