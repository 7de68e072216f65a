/*
 * Page fragment that tracks its own visibility and, when shown, sets the options menu and the
 * action bar's home-up, title and icon. It reports the screen name and calls onFirstShow on the
 * first show after load or after a hide, and it calls onHidden on the matching hide. The cached
 * menu is hidden whenever the page is not visible. Visibility survives recreation through saved
 * state or arguments under one key, and onCreateView replays show() when that value is true.
 * Opening a child dialog hides the page, and ShowPageOnDismiss shows it again on dismissal.
 */
package com.pelverix.android.ui.fragments;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;

/**
 * Page that configures the action bar when shown.
 *
 */
public abstract class ActionBarPageFragment extends BasePageFragment implements DialogHost
{
	/**
	 * Key used in both saved state and fragment arguments; putVisibility writes it for callers
	 * such as TabHostFragment.
	 */
	protected static final String BUNDLE_VISIBLITY_KEY = "BUNDLE_VISIBLITY_KEY";

	/**
	 * Menu cached from onCreateOptionsMenu; it stays null until the framework builds the menu, so
	 * show and hide skip menu work before that.
	 */
	private Menu menu;

	/**
	 * True between a show and the next hide, so "first show" means the first show since the last
	 * hide.
	 */
	private boolean loaded = false;

	/**
	 * Current requested visibility, written before any attachment check so that a menu created
	 * later still sees it.
	 */
	private boolean visible = false;

	/**
	 * No-op hook that subclasses override to toggle their menu items.
	 */
	protected void setMenuVisible(Menu menu, boolean visible)
	{

	}

	protected abstract String getScreenName();

	protected int getIconResId()
	{
		return R.drawable.np__ic_nextpeer_logo;
	}

	protected abstract void onFirstShow();

	protected abstract void onHidden();

	protected boolean wantsOptionsMenu()
	{
		return false;
	}

	protected boolean wantsHomeUp()
	{
		return false;
	}

	protected String getTitle()
	{
		return "";
	}

	@Override
	public final void show()
	{
		// Set even when detached, so a later onCreateView or onCreateOptionsMenu applies the right
		// state.
		this.visible = true;
		if (!this.isDetached())
		{
			NextpeerActivity activity = (NextpeerActivity) this.getActivity();
			if (activity != null)
			{
				this.setHasOptionsMenu(this.wantsOptionsMenu());

				// The platform action bar only exists from Honeycomb on; older devices skip this
				// setup.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					ActionBar bar = activity.getActionBar();
					if (bar != null)
					{
						bar.setDisplayHomeAsUpEnabled(this.wantsHomeUp());

						bar.setTitle(this.getTitle());

						bar.setIcon(this.getIconResId());
					}
				}
			}

			if (this.menu != null)
			{
				this.setMenuVisible(this.menu, true);
			}
		}

		// Because hide resets loaded, a show, hide, show sequence reports the event and calls
		// onFirstShow twice.
		if (!this.loaded)
		{
			this.loaded = true;
			EventTracker.reportEvent(getScreenName());
			onFirstShow();
		}
	}

	@Override
	public final void hide()
	{
		this.visible = false;

		if (!this.isDetached() && this.menu != null)
		{
			this.setMenuVisible(this.menu, false);
		}

		// onHidden only runs if a show came before it, so repeated hides call it once.
		if (this.loaded)
		{
			this.loaded = false;
			this.onHidden();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		this.menu = menu;
		// A menu built while the page is hidden is hidden at once, so a background page adds no
		// visible items.
		if (!this.visible)
		{
			this.setMenuVisible(menu, false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Saved state is read first and arguments second, so arguments win when both hold the key.
		// Each bundle is cleared after reading, so its value is applied only once.
		if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_VISIBLITY_KEY))
		{
			this.visible = savedInstanceState.getBoolean(BUNDLE_VISIBLITY_KEY);
			savedInstanceState.clear();
		}

		Bundle args = this.getArguments();
		if (args != null && args.containsKey(BUNDLE_VISIBLITY_KEY))
		{
			this.visible = args.getBoolean(BUNDLE_VISIBLITY_KEY);
			args.clear();
		}

		// Replays show() before the view is returned, which configures the action bar and fires
		// onFirstShow.
		if (this.visible)
		{
			this.show();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean(BUNDLE_VISIBLITY_KEY, this.visible);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the same bundle that was passed in, after adding the flag.
	 */
	public static Bundle putVisibility(boolean visible, Bundle target)
	{
		target.putBoolean(ActionBarPageFragment.BUNDLE_VISIBLITY_KEY, visible);
		return target;
	}

	@Override
	public void openDialog(BaseDialogFragment dialog, String tag, DismissCallback callback)
	{
		// Hides the page before the dialog opens. ShowPageOnDismiss calls show() and then the
		// caller's callback when the dialog is closed or cancelled.
		this.hide();

		FragmentManager manager = this.getChildFragmentManager();
		DismissCallback wrapper = new ShowPageOnDismiss(this, callback);

		dialog.showDialog(manager, tag, wrapper);
	}

}
