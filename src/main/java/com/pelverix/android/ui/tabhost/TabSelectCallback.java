/*
 * Runs when a page asks to open another page within the current tab: it hides the page now
 * visible, swaps the new page into the tab's page container with slide animations, and adds the
 * swap to the back stack so TabHostManager.handleBackPress can pop it. The new page receives the
 * same callback, so it can push further pages.
 */
package com.pelverix.android.ui.tabhost;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.BasePageFragment;

final class TabSelectCallback implements BasePageFragment.PageSelectCallback {

	final TabHostManager owner;
	
	/**
	 * @param manager
	 */
	TabSelectCallback(TabHostManager manager) {
		this.owner = manager;
	}

	@Override
	public final void onPageSelected(BasePageFragment page) {
		page.setSelectCallback(owner.selectCallback);
		BasePageFragment currentPage = owner.getPage(owner.currentTab);
		if (currentPage != null) {
			currentPage.hide();
		}
		
		// Uses the tab's root page, not getPage, so every pushed page lands in one back stack per
		// tab, the stack that getPage and handleBackPress count.
		FragmentManager fragmentManager = owner.pages.get(owner.currentTab).getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.np__slide_in_left, R.anim.np__slide_out_left, R.anim.np__slide_in_right, R.anim.np__slide_out_right);
		fragmentTransaction.replace(R.id.np__page_container, page);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		page.show();
	}
	
}
