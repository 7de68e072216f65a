package com.pelverix.android.ui.tabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.fragments.BasePageFragment;
import com.pelverix.android.ui.fragments.TabHostFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Manages the fragments displayed under tabs.
 */
public final class TabHostManager {

	private static TabHostManager instance = null;
	
	int currentTab = 0;

	final BasePageFragment.PageSelectCallback selectCallback = new TabSelectCallback(this);
	
	final SparseArray<BasePageFragment> pages = new SparseArray<BasePageFragment>();
	private final SparseArray<Bundle> pageArgs = new SparseArray<Bundle>();

	/**
	 * Constructor.
	 */
	private TabHostManager() {
		// Runs once, because initialize creates the singleton only while none exists.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Initializes the manager.
	 */
	public static void initialize() {
		// Repeated calls keep the first instance; later calls do nothing.
		if (instance == null) {
			instance = new TabHostManager();
		}
	}
	
	/**
	 * Get singleton instance.
	 *
	 * @return The singleton instance.
	 */
	public static TabHostManager getInstance() {
		
		if (instance == null) {
			// Only logs; callers still get null when initialize has not run.
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + TabHostManager.class.getSimpleName() + " without initialize it first");
		}
		return instance;
	}
	
	/**
	 * Returns the current BasePageFragment for the specified tab position: the last
	 * page on the tab's back stack, or the tab's root page when the stack is empty.
	 * 
	 * @param position
	 *
	 * @return The current page for the specified position.
	 */
	final BasePageFragment getPage(int position) {
		BasePageFragment page = pages.get(position);
		if (page != null) {
			FragmentManager fm = page.getChildFragmentManager();
			int stackSize = fm.getBackStackEntryCount();
			// Takes the child fragment at the last back stack index as the top page. A missing tab
			// yields null.
			if (stackSize != 0) {
				page = (BasePageFragment)fm.getFragments().get(stackSize - 1);
			}
		}
		
		return page;
	}

	public final void selectTab(int position) {
		BasePageFragment currentPage = getPage(currentTab);
		if (currentPage != null) {
			currentPage.hide();
		}

		// The old page is hidden before currentTab moves, then the page for the new position is
		// shown.
		currentTab = position;
		currentPage = getPage(currentTab);
		if (currentPage != null) {
			currentPage.show();
		}
	}
	
	public final void setPageArguments(int position, Bundle args) {
		pageArgs.append(position, args);
	}
	
	/**
	 * Adds a page to the tab host.
	 * 
	 * @param position
	 * @param page
	 */
	public final void addPage(int position, BasePageFragment page) {
		page.setSelectCallback(selectCallback);
		pages.append(position, page);
		Bundle args = pageArgs.get(position);
		if (args != null) {
			page.setArguments(args);
		}
		
		// A page registered for the tab already selected is shown right away, since no selectTab
		// call will follow for it; as there, a restored tab shows its top page, not a root under it.
		if (currentTab == position) {
			(page.isAdded() ? getPage(position) : page).show();
		}
	}
	
	/**
	 * Removes a page.
	 * 
	 * @param position
	 */
	public final void removePage(int position) {
		pages.remove(position);
	}
	
	/**
	 * Handles a back press event.
	 */
	public final boolean handleBackPress() {
		boolean handled = false;
		BasePageFragment currentPage = pages.get(currentTab);
		FragmentManager fm = currentPage.getChildFragmentManager();
		int stackSize = fm.getBackStackEntryCount();
		// No pushed pages (a tab host's root page is its stack's first entry): returns false so the
		// caller handles the back press.
		if (stackSize == 0 || (stackSize == 1 && currentPage instanceof TabHostFragment)) {
			// there is only one page - back press will not be handled
			handled = false;
		}
		else {
			// there are multiple pages - back press will be handled
			fm = pages.get(currentTab).getChildFragmentManager();
			if (fm != null) {
				List<Fragment> fragments = fm.getFragments();
				if (fragments != null && fragments.size() > stackSize - 1) {
					BasePageFragment leavingPage = (BasePageFragment)fragments.get(stackSize - 1);
					if (leavingPage != null) {
						leavingPage.onTabReselected();
						leavingPage.hide();
						// Pops synchronously, so the back stack count read below already reflects
						// the removal.
						fm.popBackStackImmediate();
					}
				}
			}

			// Shows the root page again and consumes the press, except for a TabHostFragment whose
			// stack is now empty.
			if (!(currentPage instanceof TabHostFragment) || (currentPage instanceof TabHostFragment && currentPage.getChildFragmentManager().getBackStackEntryCount() != 0)) {
				// the previous page was pushed - back press will be handled
				currentPage.show();
				handled = true;
			}
		}
		
		return handled;
	}
	
	/**
	 * To be notified when external navigation is forced; resets the current tab.
	 *
	 * @param event
	 */
	public final void onEvent(NavigationEvent event) {
		// Forced navigation sends the host back to the first tab before the event's listener is
		// told.
		currentTab = 0;
		event.getListener().onNavigate();
	}
}
