package com.pelverix.android.challenges;

import com.c.a.a.ac;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson-filled match; equality and hash use only the match id.
 */
final class MatchImpl implements Match {

	@ac (a="id")
	private Integer matchId;

	@ac (a="tournamentId")
	private String tournamentId;

	@ac (a="creatorUserId")
	private String creatorUserId;

	@ac (a="status")
	private NPMatchStatus status;

	@ac (a="timeCreated")
	private String timeCreated;

	@ac (a="expirationTime")
	private String expirationTime;

	@ac (a="users")
	private List<MatchUserImpl> users;

	@Override
	public final Integer getId() {
		return matchId;
	}

	@Override
	public final String getTournamentId() {
		return tournamentId;
	}

	@Override
	public final NPMatchStatus getStatus() {
		return status;
	}

	@Override
	public final String getTimeCreated() {
		return timeCreated;
	}

	@Override
	public final String getExpirationTime() {
		return expirationTime;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		MatchImpl other = (MatchImpl)obj;
		// Two matches with null ids count as equal.
		if (matchId == null) {
			if (other.matchId != null)
				return false;
		} else if (!matchId.equals(other.matchId))
			return false;
		return true;
	}

	@Override
	public final List<MatchUser> getUsers() {
		// Copied into a new list so the element type can widen to MatchUser and the caller cannot
		// change the held list.
		List<MatchUser> usersList = new ArrayList<MatchUser>();
		// Throws NullPointerException when the response had no users field.
		for (MatchUserImpl user : users) {
			usersList.add(user);
		}
		return usersList;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// 31 + id hash, or 31 for a null id, matching equals on id alone.
		result = prime * result + ((matchId == null) ? 0 : matchId.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "NPMatchItem [mId=" + matchId + ", mTournamentId="
		+ tournamentId + ", mCreatorUserId=" + creatorUserId
		+ ", mStatus=" + status + ", mTimeCreated=" + timeCreated
		+ ", mExpirationTime=" + expirationTime + ", mUsers=" + users + "]";
	}
}
