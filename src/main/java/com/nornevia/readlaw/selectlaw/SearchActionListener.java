/*
 * Connects the search item's expand and collapse to FeaturedFragment; both calls return true so
 * the item changes state, and collapsing also ends the search.
 */
package com.nornevia.readlaw.selectlaw;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchActionListener implements MenuItemCompat.OnActionExpandListener {
	final FeaturedFragment owner;

	SearchActionListener(FeaturedFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// On expanding.
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// On collapsing.
		owner.exitSearch();
		return true;
	}

}
