package com.pelverix.android;

/**
 * The game's side of the SDK: the SDK asks it which tournaments the game supports.
 */
public abstract class NextpeerListener {

	/**
	 * @return whether the game can play the tournament with this id.
	 */
	public abstract boolean onSupportsTournament(String tournamentId);

	/**
	 * @return the text shown when a tournament the game does not support is picked, or null for
	 * the built-in text.
	 */
	public abstract String onNotSupportsTournamentMessageWithId(String tournamentId);
}
