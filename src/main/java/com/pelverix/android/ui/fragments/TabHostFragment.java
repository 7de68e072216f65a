/*
 * Page that hosts one root ActionBarPageFragment in its child fragment manager, found by
 * getPageTag and built by createPage. show, hide and tab reselection go to the root page when it
 * exists. Without a root page, visibility is stored in arguments instead, or, for show while
 * added, the page is added as visible. onStart adds the root page from the stored arguments if it
 * is missing, or hands the select callback to an existing one, for example after recreation.
 */
package com.pelverix.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.open.NPLog;

/**
 * Page that hosts a root page in its own child fragment manager.
 *
 */
public abstract class TabHostFragment extends BasePageFragment
{
	/**
	 * Merges into existing arguments. When there are none, arguments are only set while not
	 * added (an active fragment takes none), so the request may be dropped.
	 */
	private void mergeArguments(Bundle args)
	{
		Bundle original = this.getArguments();

		if (original != null)
		{
			original.putAll(args);
		}
		else if (!this.isAdded())
		{
			this.setArguments(args);
		}
	}

	private void addPage(String tag, FragmentManager manager, Bundle args)
	{
		// createPage may return null, in which case nothing is added.
		BasePageFragment fragment = this.createPage();
		if (fragment != null)
		{
			BasePageFragment.PageSelectCallback callback = this.getSelectCallback();
			fragment.setSelectCallback(callback);
			// Arguments carry the visibility flag that ActionBarPageFragment.onCreateView reads
			// and then clears.
			fragment.setArguments(args);

			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.np__page_container, fragment, tag);
			// On the back stack the root page is the stack's first entry, which TabHostManager
			// counts as the tab's only page.
			transaction.addToBackStack(null);
			// commit is asynchronous, so findPage may not see the new page until the transaction
			// runs.
			transaction.commit();
		}
	}

	/**
	 * Returns null when not added, when no fragment has the tag, or when the tagged fragment is
	 * not an ActionBarPageFragment.
	 */
	private ActionBarPageFragment findPage()
	{
		BasePageFragment pageFragment = null;
		if (!isAdded())
		{
			NPLog.d("Fragment is not added to activity, can't use child fragment manager");
			return null;
		}
		
		FragmentManager manager = this.getChildFragmentManager();
		if (manager == null)
		{
			NPLog.e("Could not add the main host fragment as there is not any fragment manager");
			return null;
		}

		String tag = this.getPageTag();
		Fragment found = manager.findFragmentByTag(tag);
		if (found != null)
		{
			if (found instanceof ActionBarPageFragment)
			{
				pageFragment = (ActionBarPageFragment) found;
			}
		}

		return (ActionBarPageFragment) pageFragment;
	}

	protected abstract String getPageTag();

	protected abstract BasePageFragment createPage();

	@Override
	public final void show()
	{
		// Example: added with no root page yet, so a page is added with visible true. Not added,
		// so true is merged into this fragment's arguments for onStart to pass on.
		ActionBarPageFragment pageFragment = this.findPage();
		if (pageFragment != null)
		{
			pageFragment.show();
		}
		else
		{
			Bundle args = new Bundle();
			args = ActionBarPageFragment.putVisibility(true, args);
			
			if (isAdded())
			{
				String tag = this.getPageTag();
				FragmentManager manager = this.getChildFragmentManager();
				
				this.addPage(tag, manager, args);
			}
			else
			{
				this.mergeArguments(args);
			}
		}
	}

	@Override
	public final void hide()
	{
		ActionBarPageFragment pageFragment = this.findPage();
		if (pageFragment != null)
		{
			pageFragment.hide();
		}
		else
		{
			// Without a root page, hide only records visible false and never adds a page.
			Bundle args = new Bundle();
			args = ActionBarPageFragment.putVisibility(false, args);

			this.mergeArguments(args);
		}
	}

	@Override
	public final void onTabReselected()
	{
		super.onTabReselected();

		// Reselection is passed on only when a root page exists.
		ActionBarPageFragment fragment = this.findPage();
		if (fragment != null)
		{
			fragment.onTabReselected();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching to the container, so it has no parent and ProgressFragment
		// returns it as this fragment's view.
		ViewGroup overridden = (ViewGroup) inflater.inflate(R.layout.np__fragment_tab_host, container, false);
		return super.onCreateView(inflater, overridden, savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		String tag = this.getPageTag();

		FragmentManager manager = this.getChildFragmentManager();
		if (manager == null)
		{
			NPLog.e("Could not add the main host fragment as there is not any fragment manager");
		}
		else
		{
			Fragment found = manager.findFragmentByTag(tag);
			// A missing tag or a fragment of the wrong type both lead to adding a new root page.
			if (found == null || !(found instanceof ActionBarPageFragment))
			{
				// These arguments may be null or may hold a visibility recorded earlier by show or
				// hide.
				Bundle args = this.getArguments();

				this.addPage(tag, manager, args);
			}
			else
			{
				ActionBarPageFragment pageFragment = (ActionBarPageFragment) found;
				// The select callback is held only in a field, so a root page found in the child
				// manager, for example after recreation, gets it set again here.
				BasePageFragment.PageSelectCallback callback = this.getSelectCallback();
				pageFragment.setSelectCallback(callback);
			}
		}
	}

}
