/*
 * Runs on the UI thread with LoadListTask's results, hiding the loading view, adding the results
 * to the fragment's searchAdapter and making that adapter the list's adapter.
 */
package com.nornevia.readlaw.law;

import android.view.View;

import java.util.ArrayList;

class UpdateListRunnable implements Runnable {
    final LoadListTask loader;
    final ArrayList results;

    UpdateListRunnable(LoadListTask loader, ArrayList results) {
        this.loader = loader;
        this.results = results;
    }

    public void run() {
        loader.loadingView.setVisibility(View.GONE);
        loader.fragment.searchAdapter.addAll(results);
        loader.fragment.setListAdapter(loader.fragment.searchAdapter);
    }
}
