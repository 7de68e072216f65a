/*
 * Read-only view of a match: its id, tournament, status, two time strings and its users; it is
 * Serializable.
 */
package com.pelverix.android.challenges;

import java.io.Serializable;
import java.util.List;

public interface Match extends Serializable {

	public Integer getMatchId();

	public int getTournamentId();

	public NPMatchStatus getStatus();

	public String getTimeCreated();

	public String getExpirationTime();

	public List<MatchUser> getUsers();
}
