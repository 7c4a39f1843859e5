/*
 * Task that checks for new law data against the activity's current data version and posts the
 * result text to the UI thread. On a network exception an error runnable is posted only when the
 * check is not silent, so a silent failure produces no UI at all.
 */
package com.nornevia.readlaw;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.NetworkException;

class FetchNewDataRunnable implements Runnable {

    final MainActivity activity;

    final boolean silent;

    FetchNewDataRunnable(MainActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void run() {
        try {
            String result = LawDataStore.checkDataUpdate(
                activity.getDataVersion());

            activity.runOnUiThread(new FetchNewDataResultRunnable(this, result));

        } catch (NetworkException ex) {
            if (!silent) {
                activity.runOnUiThread(new FetchNewDataErrorRunnable(this));
            }
        }
    }
}
