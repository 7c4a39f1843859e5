/*
 * Posted from onCreateOptionsMenu to set the spinner back to the fragment's saved level once the
 * spinner can take a selection.
 */
package com.nornevia.readlaw.search;

import android.widget.Spinner;

class SpinnerRestoreTask implements Runnable {
    final LawSearchFragment fragment;
    final Spinner spinner;

    SpinnerRestoreTask(LawSearchFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void run() {
        spinner.setSelection(fragment.levelSelection);
    }
}
