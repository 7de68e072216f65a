package com.pelverix.android.challenges;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level shape of the fetch-matches response.
 */
final class MatchesResponse {
	
	@SerializedName("matches")
	private List<MatchImpl> matches;

	public final List<MatchImpl> getMatches() {
		// Null when the response has no matches field.
		return matches;
	}
}
