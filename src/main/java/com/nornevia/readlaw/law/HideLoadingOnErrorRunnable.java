/*
 * Runs on the UI thread when LoadContentTask hits a NetworkException, hiding the loading view and
 * having the fragment show its network error.
 */
package com.nornevia.readlaw.law;

import android.view.View;

class HideLoadingOnErrorRunnable implements Runnable {
    final LoadContentTask loader;

    HideLoadingOnErrorRunnable(LoadContentTask loader) {
        this.loader = loader;
    }

    public void run() {
        loader.loadingView.setVisibility(View.GONE);
        loader.fragment.showNetworkError();
    }
}
