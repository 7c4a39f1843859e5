package com.nornevia.readlaw.law;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

class LoadListTask implements Runnable {
    final LawDisplayerFragment fragment;
    final String lawName;
    final LinearLayout loadingView;

    LoadListTask(LawDisplayerFragment fragment, String lawName, LinearLayout loadingView) {
        this.fragment = fragment;
        this.lawName = lawName;
        this.loadingView = loadingView;
    }

    public void run() {
        // Runs the search on the calling thread.
        ArrayList ulList = fragment.searchItems(lawName);
        Activity activity = fragment.getActivity();
        // If the fragment is detached, the results are dropped.
        if (activity != null) {
            activity.runOnUiThread(new UpdateListRunnable(this, ulList));
        }
    }
}
