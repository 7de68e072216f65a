/*
 * Lists challenge matches in the order given by compare, and binds each row with a freshly built
 * ChallengeItemHolder.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.ui.elements.SortedListAdapter;

final class ChallengeListAdapter extends SortedListAdapter {

	public ChallengeListAdapter(Context context) {
		super(context);
	}

    @Override
    protected final int compare(Object leftHandSide, Object rightHandSide) {
        final Match match1 = (Match)leftHandSide;
        final Match match2 = (Match)rightHandSide;
        // Pending matches come first, then ongoing ones, then the rest, with the newest created
        // first within each group. A pending match from last week sorts above an ongoing one from
        // today.
        if (ChallengeUtils.isPending(match1) && ChallengeUtils.isPending(match2) ||
                (!ChallengeUtils.isPending(match1) && !ChallengeUtils.isPending(match2) &&
                  ChallengeUtils.isOngoing(match1) && ChallengeUtils.isOngoing(match2))) {
			// Comparing match2 against match1 puts larger creation times first.
			return Long.valueOf(match2.getTimeCreated()).compareTo(Long.valueOf(match1.getTimeCreated()));
		} else if (ChallengeUtils.isPending(match1)) {
			return -1;
		} else if (ChallengeUtils.isPending(match2)) {
			return 1;
		} else if (ChallengeUtils.isOngoing(match1)) {
            return -1;
		} else if (ChallengeUtils.isOngoing(match2)) {
            return 1;
		}
		return Long.valueOf(match2.getTimeCreated()).compareTo(Long.valueOf(match1.getTimeCreated()));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Match item = (Match)getItem(position);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.np__layout_challenges_list_item, parent, false);
		}
		// A new holder is built and its views looked up on every call, even when convertView is
		// reused, because the holder is not stored on the view.
		final ChallengeItemHolder holder = new ChallengeItemHolder(view);
		holder.bind(item, parent.getResources());
		return view;
	}
	
}
