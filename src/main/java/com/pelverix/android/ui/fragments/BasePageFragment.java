/*
 * Abstract selectable page with a show/hide contract. A page-select callback lets a page ask its
 * container to switch to another page. TabHostFragment passes that callback down to the root pages
 * it creates.
 */
package com.pelverix.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for selectable pages.
 *
 */
public abstract class BasePageFragment extends ProgressFragment
{
	public interface PageSelectCallback
	{
		void onPageSelected(BasePageFragment page);
	}

	/**
	 * Must be set through setSelectCallback before selectPage is called, because selectPage calls
	 * it directly.
	 */
	private PageSelectCallback selectCallback;

	public BasePageFragment()
	{
		super();
	}

	public abstract void show();

	public abstract void hide();

	/**
	 * Default does nothing; TabHostFragment forwards it to its root page.
	 */
	public void onTabReselected()
	{

	}

	public final void setSelectCallback(PageSelectCallback callback)
	{
		this.selectCallback = callback;
	}

	public final void selectPage(BasePageFragment page)
	{
		this.selectCallback.onPageSelected(page);
	}

	public final PageSelectCallback getSelectCallback()
	{
		return this.selectCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Defers to ProgressFragment, which returns the container only when it has no parent.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
