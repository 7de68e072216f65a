package com.pelverix.android.ui.tabhost;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.open.ui.NPPagerSlidingTabStrip;
import com.pelverix.android.ui.buddies.BuddiesFragment;
import com.pelverix.android.ui.fragments.BasePageFragment;
import com.pelverix.android.ui.fragments.TypedTabHostFragment;
import com.pelverix.android.ui.leaderboard.LeaderboardFragment;
import com.pelverix.android.ui.menu.MoreFragment;
import com.pelverix.android.ui.stream.GamestreamFragment;
import com.pelverix.android.ui.tournaments.ChallengesFragment;

/**
 * The pager adapter of the main tabs, providing a page and an icon for each tab.
 *
 */
public final class TabPagerAdapter extends FragmentStatePagerAdapter implements NPPagerSlidingTabStrip.IconTabProvider {
    
    /*
     * Save the instantiated pages, in order to keep reference to it.
     */
    private final SparseArray<BasePageFragment> pages;
    
    /**
     * Constructor.
     * @param fm The fragment manager to use
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        
        this.pages = new SparseArray<BasePageFragment>();
    }
    
    /*
     * Forget the page and unregister it before the fragment is destroyed.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cached page is dropped and unregistered before the superclass destroys the fragment,
        // so neither the adapter nor the registry keeps a page that is going away.
        this.pages.remove(position);
        TabHostManager.getInstance().removePage(position);
        super.destroyItem(container, position, object);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public final int getCount() {
        // There are five fixed tabs, and this count must stay in step with the cases in getItem
        // and getPageIconResId.
        return 5;
    }
    
    @Override
    public final Fragment getItem(int position) {
        // A position outside 0 to 4 returns null; getCount keeps the pager inside that range.
        Fragment ret = null;
        
        switch (position) {
        case 0:
            /*
             * GAMESTREAM TAB
             */
            ret = new TypedTabHostFragment<GamestreamFragment>(GamestreamFragment.class);
            break;
            
        case 1:
            /*
             * LEADERBOARD TAB
             */
            ret = new TypedTabHostFragment<LeaderboardFragment>(LeaderboardFragment.class);
            break;
            
        case 2:
            /*
             * CHALLENGES TAB
             */
            ret = new TypedTabHostFragment<ChallengesFragment>(ChallengesFragment.class);
            break;
                        
        case 3:
            /*
             * BUDDY LIST TAB
             */
            ret = new TypedTabHostFragment<BuddiesFragment>(BuddiesFragment.class);
            break;
            
        case 4:
            /*
             * MORE TAB
             */
            ret = new TypedTabHostFragment<MoreFragment>(MoreFragment.class);
            break;
        }
        
        return ret;
    }
    
    @Override
    public final CharSequence getPageTitle(final int position) {
        // The title comes from Tab, so Tab positions must follow the same order as the
        // cases here.
        return Tab.fromIndex(position).getTitle();
    }

    @Override
    public final int getPageIconResId(final int position) {
        // Positions without their own case fall back to the More tab icon.
        int ret = 0;
        
        switch (position) {
        case 0:
            /*
             * GAMESTREAM TAB
             */
            ret = R.drawable.np__ic_tab_bar_selector_stream;
            break;
            
        case 1:
            /*
             * LEADERBOARD TAB
             */
            ret = R.drawable.np__ic_tab_bar_selector_leaderboard;
            break;
            
        case 2:
            /*
             * CHALLENGES TAB
             */
            ret = R.drawable.np__ic_tab_bar_selector_challenges;
            break;
                        
        case 3:
            /*
             * BUDDY LIST TAB
             */
            ret = R.drawable.np__ic_tab_bar_selector_buddies;
            break;
            
        case 4:
            /*
             * MORE TAB
             */
            ret = R.drawable.np__ic_tab_bar_selector_more;
            break;
            
        default:
            ret = R.drawable.np__ic_tab_bar_selector_more;
            break;
        }
        
        return ret;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The cast assumes every page built by getItem is a BasePageFragment; a page restored from
        // saved state also passes through here.
        final BasePageFragment ret = (BasePageFragment) super.instantiateItem(container, position);
        
        // Each page is stored and registered again on every instantiation, so a page rebuilt after
        // destroyItem replaces its old entry.
        this.pages.put(position, ret);
        TabHostManager.getInstance().addPage(position, ret);
        return ret;
    }
    
    
}
