/*
 * Forwards submitted queries to the fragment's search, ignores text changes, and drops a submit
 * that arrives too soon after the last one.
 */
package com.nornevia.readlaw.law;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final LawDisplayerFragment fragment;
    private long lastQueryTime;

    SearchQueryListener(LawDisplayerFragment fragment) {
        this.fragment = fragment;
        this.lastQueryTime = 0;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        long queryTimestamp = System.currentTimeMillis();
        // Ignore a second submit that arrives within one second of the previous one
        boolean isDouble = (queryTimestamp - lastQueryTime) < 1000;
        // The time is updated even for a dropped submit, so taps 0.5 s apart stay ignored until a
        // gap of one second occurs.
        lastQueryTime = queryTimestamp;
        if (!isDouble) {
            fragment.search(query);
        }
        return true;
    }
}
