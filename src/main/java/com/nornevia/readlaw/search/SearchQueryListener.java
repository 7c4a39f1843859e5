/*
 * Starts a search when a query is submitted, dropping any submit that follows the previous one too
 * closely.
 */
package com.nornevia.readlaw.search;

import android.support.v7.widget.SearchView;
import android.view.Menu;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final LawSearchFragment fragment;
    final Menu menu;

    private long lastSubmitTime;

    SearchQueryListener(LawSearchFragment fragment, Menu menu) {
        this.fragment = fragment;
        this.menu = menu;
        lastSubmitTime = 0;
    }

    @Override
    public boolean onQueryTextChange(String newText) {return false;}

    @Override
    public boolean onQueryTextSubmit(String query) {

        /* ignore a repeated submit within one second */
        long currentTime = System.currentTimeMillis();
        boolean isRepeat = (currentTime - lastSubmitTime < 1000);
        // Updated even for dropped submits, so presses 900 ms apart keep being ignored.
        lastSubmitTime = currentTime;
        if (!isRepeat)
            fragment.startSearch(query, menu);
        // Returning true tells SearchView the submit was handled.
        return true;
    }
}
