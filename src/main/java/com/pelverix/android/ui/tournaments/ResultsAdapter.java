/*
 * Shows ResultEntry rows in a sorted list ordered by compare, and binds each row through a new
 * ResultViewHolder. Match mode is read from the MatchChecker on the first getView call that has a
 * checker. The mode is then kept for the adapter's lifetime.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.ui.elements.SortedListAdapter;

final class ResultsAdapter extends SortedListAdapter
{
	public interface MatchChecker
	{
		public boolean isMatch();
	}
	
	private boolean loaded = false;
	private boolean matchMode = false;
	private final MatchChecker matchChecker;

	public ResultsAdapter(Context context, MatchChecker matchChecker)
	{
		super(context);
		this.matchChecker = matchChecker;
	}

	@Override
	protected final int compare(Object o1, Object o2)
	{
		// Scores compare in reverse, so 90 comes before 75. Entries without a score follow all
		// scored ones, and two unscored entries compare equal.
		final ResultEntry a = (ResultEntry) o1;
		final ResultEntry b = (ResultEntry) o2;

		/*
		 * Descending by score, entries without a score last.
		 */
		if (a.score == null && b.score == null)
		{
			return 0;
		}
		else if (b.score == null)
		{
			return -1;
		}
		else if (a.score == null)
		{
			return 1;
		}
		else
		{
			return b.score.compareTo(a.score);
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final ResultEntry result = (ResultEntry) getItem(position);

		View view = convertView;
		if (view == null)
		{
			view = inflater.inflate(R.layout.np__layout_results_list_item, parent, false);
		}

		if (!loaded)
		{
			if (matchChecker != null)
			{
				loaded = true;
				
				// The mode is asked for only once
				matchMode = matchChecker.isMatch();
			}
		}

		final ResultViewHolder holder = new ResultViewHolder(view);
		// Positions are shown 1-based, so row 0 displays as position 1.
		holder.bind(result, matchMode, parent.getResources(), position + 1);

		return view;
	}
}
