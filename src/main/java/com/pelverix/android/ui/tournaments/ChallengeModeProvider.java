/*
 * Answers the results adapter's match check by asking the owning results fragment whether it is in
 * challenge mode, each time it is called.
 */
package com.pelverix.android.ui.tournaments;

final class ChallengeModeProvider implements ResultsAdapter.MatchChecker {
	protected final BaseResultsFragment fragment;

	ChallengeModeProvider(BaseResultsFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.ResultsAdapter.MatchChecker#isMatch()
	 */
	@Override
	public final boolean isMatch() {
		// Nothing is cached, so a change in the fragment's challenge state shows up on the next
		// check.
		return this.fragment.isChallengeMode();
	}
}
