/*
 * Debounces the level spinner and applies the chosen level to the fragment's results.
 */
package com.nornevia.readlaw.search;

import android.view.View;
import android.widget.AdapterView;

class LevelSpinnerListener implements AdapterView.OnItemSelectedListener {
    final LawSearchFragment fragment;
    private long lastSelectTime;

    LevelSpinnerListener(LawSearchFragment fragment) {
        this.fragment = fragment;
        lastSelectTime = 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        long currentTime = System.currentTimeMillis();
        // lastSelectTime moves on every event, so for events at 1000, 1150 and 1300 ms only the
        // first counts: each gap is under 200 ms.
        boolean isRepeat = (currentTime - lastSelectTime < 200);
        lastSelectTime = currentTime;
        if (!isRepeat) {
            // The first counted event after the view is built only arms spinnerReady and does not
            // filter.
            if (fragment.spinnerReady) {
                fragment.levelSelection = position;
                fragment.filterByLevel(position);
            }
            else
                fragment.spinnerReady = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
