/*
 * Runs on the UI thread when LoadContentTask hits a LicenseDeniedException, hiding the loading
 * view and having the fragment show its pay challenge.
 */
package com.nornevia.readlaw.law;

import android.view.View;

class HideLoadingOnFailRunnable implements Runnable {
    final LoadContentTask loader;

    HideLoadingOnFailRunnable(LoadContentTask loader) {
        this.loader = loader;
    }

    public void run() {
        loader.loadingView.setVisibility(View.GONE);
        loader.fragment.showPayChallenge();
    }
}
