/*
 * Gson-mapped form of one match, filled from the JSON fields named in its annotations. Equality
 * and hash use only the match id, so two copies with different status or users compare equal.
 * getUsers copies the user list into a new list typed to the interface.
 */
package com.pelverix.android.challenges;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

final class MatchImpl implements Match {

	@SerializedName("id")
	private Integer matchId;

	@SerializedName("tournamentId")
	private int tournamentId;

	/**
	 * Not exposed through Match; it appears only in toString.
	 */
	@SerializedName("creatorUserId")
	private String creatorUserId;

	@SerializedName("status")
	private NPMatchStatus status;

	@SerializedName("timeCreated")
	private String timeCreated;

	@SerializedName("expirationTime")
	private String expirationTime;

	@SerializedName("users")
	private List<MatchUserImpl> users;

	@Override
	public final Integer getMatchId() {
		return matchId;
	}

	@Override
	public final int getTournamentId() {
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
		// Two matches parsed without an id compare equal.
		if (matchId == null) {
			if (other.matchId != null)
				return false;
		} else if (!matchId.equals(other.matchId))
			return false;
		return true;
	}

	@Override
	public final List<MatchUser> getUsers() {
		List<MatchUser> usersList = new ArrayList<MatchUser>();
		// A response without a users field leaves users null, and this loop then throws
		// NullPointerException.
		for (MatchUserImpl user : users) {
			usersList.add(user);
		}
		return usersList;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: id 7 gives 31 * 1 + 7 = 38; a null id gives 31, which agrees with equals
		// treating two null ids as equal.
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
