/*
 * The five tabs in pager order with their display titles; indexOf and fromIndex convert between a
 * tab and its pager position.
 */
package com.pelverix.android.ui.tabhost;

public enum Tab {

	TAB_MAIN("Gamestream"),
	TAB_LEADERBOARD("Leaderboard"),
	TAB_CHALLENGES("Challenges"),
	TAB_BUDDIES("Buddies"),
	TAB_MORE("More");
	
	private String title;
	
	/**
	 * Constructor.
	 */
	Tab(String title) {
		this.title = title;
	}

	/**
	 * Returns the title of the tab.
	 *
	 * @return
	 */
	public final String getTitle() {
		return title;
	}
	
	/**
	 * Maps each constant to its position 0 to 4, in declaration order; a null tab throws
	 * NullPointerException at the switch.
	 */
	public static int indexOf(Tab tab) {
		int index = -1;
		switch(tab) {
		case TAB_MAIN:
			index =  0;
			break;
		case TAB_LEADERBOARD:
			index =  1;
			break;
		case TAB_CHALLENGES:
			index =  2;
			break;
		case TAB_BUDDIES:
			index =  3;
			break;
		case TAB_MORE:
			index =  4;
			break;
		}
		
		return index;
	}
	
	/**
	 * Out-of-range positions, for example -1 or 7, fall back to TAB_MORE.
	 */
	public static Tab fromIndex(int index) {
		Tab tab = TAB_MORE;
		switch(index) {
		case 0:
			tab = TAB_MAIN;
			break;
		case 1:
			tab = TAB_LEADERBOARD;
			break;
		case 2:
			tab = TAB_CHALLENGES;
			break;
		case 3:
			tab = TAB_BUDDIES;
			break;
		case 4:
			tab = TAB_MORE;
			break;
		}
		
		return tab;
	}
}
