/*
 * Click handler for an alert's positive button: it dismisses the dialog, if one is present, and
 * then forwards the click to the wrapped listener, if one is present.
 */
package com.pelverix.android.ui.fragments;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener
{

	final DialogBuilder dialog;

	final View.OnClickListener listener;

	PositiveClickListener(DialogBuilder dialog, View.OnClickListener listener)
	{
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View view)
	{
		if (this.dialog != null)
		{
			this.dialog.dismiss();
		}

		if (this.listener != null)
		{
			this.listener.onClick(view);
		}
	}

}
