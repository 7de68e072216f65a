/*
 * Scroll listener that first forwards every scroll event to an optional delegate, then tracks the
 * top child's offset. While armed, it fires the callback once on the first change in that offset
 * and disarms until arm() is called again.
 */
package com.pelverix.android.ui.fragments;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollChangeListener implements AbsListView.OnScrollListener
{

	public interface ScrollCallback
	{
		void onTopChanged();
	}

	private ScrollCallback callback;

	private AbsListView.OnScrollListener delegate;

	/**
	 * One-shot flag: set by arm() and cleared after the callback fires.
	 */
	private boolean armed = false;

	/**
	 * Top offset seen at the previous scroll event. It starts at 0 and is updated on every event,
	 * armed or not.
	 */
	private int lastTop;

	public ScrollChangeListener(ScrollCallback callback, AbsListView.OnScrollListener delegate)
	{
		this.callback = callback;
		this.delegate = delegate;
	}

	public final void arm()
	{
		this.armed = true;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (this.delegate != null)
		{
			this.delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		View topChild = view.getChildAt(0);
		// An empty list counts as offset 0.
		int topChildTop = (topChild == null) ? 0 : topChild.getTop();

		// Example: armed with lastTop 0, the top child moves to -12. topChanged is true, the
		// callback fires once and armed turns false, so further moves are ignored until arm().
		// Because lastTop is always updated, arming later compares against the latest offset.
		boolean topChanged = (topChildTop != this.lastTop);
		this.lastTop = topChildTop;

		if (topChanged && this.armed)
		{
			if (this.callback != null)
			{
				this.callback.onTopChanged();
			}

			this.armed = false;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (this.delegate != null)
		{
			this.delegate.onScrollStateChanged(view, scrollState);
		}
	}

}
