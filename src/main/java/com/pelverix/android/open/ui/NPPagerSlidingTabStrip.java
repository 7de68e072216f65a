/*
 * setViewPager installs the strip's own page listener on the pager and builds one equal-width
 * NPTabButton per adapter page. That listener stores the scroll position and offset that onDraw
 * uses to place the underline, marks the selected tab, and forwards every event to an optional
 * delegate. Since the strip replaces the pager's page listener, callers that need page events
 * register them through setOnPageChangeListener here.
 */
package com.pelverix.android.open.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelverix.android.ui.elements.NPTabButton;

/**
 * A row of tab buttons over a ViewPager, one per page, with an underline under the current page
 * that follows the pager while it scrolls. A tap on a tab selects its page.
 */
public class NPPagerSlidingTabStrip extends LinearLayout
{
	/**
	 * Adapters that give each page an icon instead of a title.
	 */
	public interface IconTabProvider
	{
		/**
		 * Resource id of the icon for the page at that position.
		 */
		int getPageIconResId(int position);
	}

	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final int indicatorHeight;

	private ViewPager pager;

	private ViewPager.OnPageChangeListener delegatePageListener;

	private int currentPosition = 0;

	private float currentPositionOffset = 0f;

	public NPPagerSlidingTabStrip(Context context)
	{
		this(context, null);
	}

	public NPPagerSlidingTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A ViewGroup skips onDraw by default. The underline is drawn there, so drawing must be
		// turned on.
		setWillNotDraw(false);
		// 3 dp in pixels: a density of 2 gives a 6-pixel underline.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(0xFF666666);
	}

	public void setViewPager(ViewPager pager)
	{
		this.pager = pager;
		// The pager needs its adapter before this call, since notifyDataSetChanged reads the
		// adapter's page count.
		pager.setOnPageChangeListener(new PageListener());
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		this.delegatePageListener = listener;
	}

	public void setIndicatorColor(int indicatorColor)
	{
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	public View getTabView(int position)
	{
		return getChildAt(position);
	}

	private void notifyDataSetChanged()
	{
		// Rebuilds every tab so the count matches the adapter. Width 0 with weight 1 makes all
		// tabs share the row equally. The page title becomes the content description even when the
		// tab shows an icon.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			NPTabButton tab = new NPTabButton(getContext());
			if (adapter instanceof IconTabProvider)
			{
				tab.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
			}
			tab.setBackgroundColor(Color.TRANSPARENT);
			tab.setContentDescription(adapter.getPageTitle(i));
			tab.setOnClickListener(new TabClickListener(i));
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		updateSelection();
	}

	private void updateSelection()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			// Only the tab at the pager's current item is selected.
			getChildAt(i).setSelected(i == pager.getCurrentItem());
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// getChildAt gives null for a position with no tab, so an empty strip draws no underline.
		View tab = getChildAt(currentPosition);
		if (tab == null)
		{
			return;
		}

		// Between two pages the underline slides from one tab to the next.
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && next != null)
		{
			// Linear blend by the scroll offset: with offset 0.25 between a tab spanning 0 to 100
			// and one spanning 100 to 200, the underline runs from 25 to 125.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private final class TabClickListener implements OnClickListener
	{
		private final int position;

		TabClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// This only moves the pager. The selection and underline follow through PageListener.
			pager.setCurrentItem(position);
		}
	}

	private final class PageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Called repeatedly while dragging or settling. position is the page on the left and
			// positionOffset runs from 0 toward 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null)
			{
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			currentPosition = position;
			// The offset is reset so the underline sits squarely under the selected tab.
			currentPositionOffset = 0f;
			updateSelection();
			invalidate();
			if (delegatePageListener != null)
			{
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (delegatePageListener != null)
			{
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
