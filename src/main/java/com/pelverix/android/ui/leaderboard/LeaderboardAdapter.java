/*
 * Adapter behind both leaderboard lists: compare orders entries by rank, and getView fills each
 * row through a PlayerRowHolder.
 */
package com.pelverix.android.ui.leaderboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.ui.elements.SortedListAdapter;

final class LeaderboardAdapter extends SortedListAdapter {
	
	public LeaderboardAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected int compare(Object lhs, Object rhs) {
		LeaderboardEntry lEntry = (LeaderboardEntry) lhs;
		LeaderboardEntry rEntry = (LeaderboardEntry) rhs;
		
		// Compares by getPosition alone, so rank 3 sorts before rank 10, and two entries with the
		// same rank compare as equal.
		return Integer.valueOf(lEntry.getPosition()).compareTo(rEntry.getPosition());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaderboardEntry entry = (LeaderboardEntry) getItem(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.np__layout_leaderboard_list_item, parent, false);
		}
		
		// A new holder looks up the child views on every call, and bind then sets every text and
		// colour, so a reused row shows the new entry's values.
		PlayerRowHolder holder = new PlayerRowHolder(convertView);
		holder.bind(entry, parent.getResources());
		
		return convertView;
	}
}
