package com.pelverix.android.ui.fragments;

/**
 * Actions that a page forwards to the dashboard's tabs instead of handling itself.
 */
public final class TabActions
{
	/**
	 * Go to the lobby: choose a tournament and play.
	 */
	public static final int LOBBY_ACTION = 1;

	/**
	 * Private, so the class only holds constants.
	 */
	private TabActions()
	{
	}
}
