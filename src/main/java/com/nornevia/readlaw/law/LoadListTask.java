/*
 * Runs the fragment's searchItems for query off the UI thread, then hands the results to an
 * UpdateListRunnable on the UI thread, which hides loadingView and shows them.
 */
package com.nornevia.readlaw.law;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

class LoadListTask implements Runnable {
    final LawDisplayerFragment fragment;
    final String query;
    final LinearLayout loadingView;

    LoadListTask(LawDisplayerFragment fragment, String query, LinearLayout loadingView) {
        this.fragment = fragment;
        this.query = query;
        this.loadingView = loadingView;
    }

    public void run() {
        ArrayList results = fragment.searchItems(query);
        Activity activity = fragment.getActivity();
        // If the fragment has been detached, the results are dropped.
        if (activity != null) {
            activity.runOnUiThread(new UpdateListRunnable(this, results));
        }
    }
}
