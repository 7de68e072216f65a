/*
 * Tab host whose root page type is given as a class. It builds the root page by reflection and
 * uses the class name as its tag. The class is kept in saved state and restored in onCreateView,
 * before the base class and onStart need the tag.
 */
package com.pelverix.android.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.open.NPLog;

/**
 * Type safe tab host.
 *
 * @param <T> The root type of the tabs host.
 */
@SuppressLint("ValidFragment")
public final class TypedTabHostFragment<T extends ActionBarPageFragment> extends TabHostFragment
{
	private static final String BUNDLE_CLASS_KEY = "BUNDLE_CLASS_KEY";
	/**
	 * Null after the no-argument constructor until onCreateView restores it from saved state.
	 */
	private Class<T> pageClass;

	// Default constructor is required for Fragment restore.
	public TypedTabHostFragment()
	{
		super();
	}

	public TypedTabHostFragment(Class<T> pageClass)
	{
		super();

		this.pageClass = pageClass;
	}

	private ActionBarPageFragment instantiatePage()
	{
		ActionBarPageFragment page = null;
		try
		{
			// newInstance needs an accessible no-argument constructor. On failure the error is
			// logged and null is returned, so addPage adds nothing.
			page = this.pageClass.newInstance();
		}
		catch (java.lang.InstantiationException exception)
		{
			NPLog.e("Could not initialize the root fragment with error: " + exception);
		}
		catch (IllegalAccessException exception)
		{
			NPLog.e("Could not initialize the root fragment with error: " + exception);
		}

		return page;
	}

	@Override
	protected final String getPageTag()
	{
		// The fully qualified class name is the tag, so each root type has one tag within this
		// host.
		return this.pageClass.getName();
	}

	@Override
	protected final BasePageFragment createPage()
	{
		return this.instantiatePage();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CLASS_KEY))
		{
			// Restored before super.onCreateView and before onStart reads the tag; the bundle is
			// then cleared so the value is read only once.
			this.pageClass = (Class<T>) savedInstanceState.getSerializable(BUNDLE_CLASS_KEY);
			savedInstanceState.clear();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		// A Class object is serializable, so the root type can be carried across recreation.
		outState.putSerializable(BUNDLE_CLASS_KEY, this.pageClass);
		super.onSaveInstanceState(outState);
	}

}
