/*
 * Forwards search submits from the law-select SearchView to LawSelectFragment.performSearch and
 * drops submits that repeat too quickly. Only a submit starts a search.
 */
package com.nornevia.readlaw.selectlaw;

import android.support.v7.widget.SearchView;

class LawSelectQueryListener implements SearchView.OnQueryTextListener
{
    final LawSelectFragment fragment;
    /**
     * Time of the last submit in milliseconds. Starting at 0 lets the first submit always pass,
     * since now minus 0 far exceeds 1000.
     */
    private long lastSubmitTime;

    LawSelectQueryListener(LawSelectFragment fragment)
    {
        this.fragment = fragment;
        lastSubmitTime = 0;
    }

    @Override
    public boolean onQueryTextSubmit(String searchTerm)
    {
        long now = System.currentTimeMillis();
        // A submit within 1000 ms of the previous one is dropped. The time updates even when
        // dropped, so steady rapid submits keep being ignored.
        boolean rapidSubmit = (now - lastSubmitTime < 1000);
        lastSubmitTime = now; // Update the last submission time, regardless of frequency of submission.
        if (!rapidSubmit)
            fragment.performSearch(searchTerm);

        // Returning true tells SearchView the submit is handled, even when it was dropped.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Returning false leaves typing to SearchView itself. Results change only on submit.
        return false;
    }
}
