/*
 * Dismiss callback that shows the page again, which reconfigures its action bar and menu, and then
 * passes the dismissal to the next callback if there is one.
 */
package com.pelverix.android.ui.fragments;

final class ShowPageOnDismiss implements DialogHost.DismissCallback
{

	final ActionBarPageFragment page;
	final DialogHost.DismissCallback next;

	ShowPageOnDismiss(ActionBarPageFragment page, DialogHost.DismissCallback next)
	{
		this.page = page;
		this.next = next;
	}

	@Override
	public final void onDismissed()
	{
		this.page.show();

		if (this.next != null)
		{
			this.next.onDismissed();
		}
	}

}
