/*
 * Forwards submitted queries to FeaturedFragment.search; typing is left to the SearchView.
 */
package com.nornevia.readlaw.selectlaw;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final FeaturedFragment owner;
	private long lastSubmitTime;

	SearchQueryListener(FeaturedFragment owner) {
		this.owner = owner;
		this.lastSubmitTime = 0;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Ignore a submit that follows the previous one within a second.
		long now = System.currentTimeMillis();
		// The time is updated even for an ignored submit, e.g. with submits at 5000, 5600 and 6400
		// ms only the first one searches.
		boolean isRepeat = now - lastSubmitTime < 1000;
		lastSubmitTime = now;
		if (!isRepeat) {
			owner.search(query);
		}
		return true;
	}
}
