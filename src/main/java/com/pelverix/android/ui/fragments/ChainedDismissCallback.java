/*
 * Dismiss callback for nested dialogs: it makes the host dialog reapply its immersive flags and
 * report its screen again, then passes the dismissal to the next callback if there is one.
 */
package com.pelverix.android.ui.fragments;

final class ChainedDismissCallback implements DialogHost.DismissCallback
{

	final DialogHost.DismissCallback next;
	final BaseDialogFragment host;

	ChainedDismissCallback(BaseDialogFragment host, DialogHost.DismissCallback next)
	{
		this.host = host;
		this.next = next;
	}

	@Override
	public final void onDismissed()
	{
		this.host.trackScreen();

		if (this.next != null)
		{
			this.next.onDismissed();
		}
	}

}
