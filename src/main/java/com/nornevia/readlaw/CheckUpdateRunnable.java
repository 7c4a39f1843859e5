/*
 * Task that asks the data store whether a newer app version exists, passing the activity's current
 * version, and hands the answer to the UI thread through a result runnable. A network failure is
 * reported only when the check is not silent.
 */
package com.nornevia.readlaw;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.NetworkException;

class CheckUpdateRunnable implements Runnable {

    final MainActivity activity;

    final boolean silent;

    /* package */ CheckUpdateRunnable(MainActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void run() {
        try {
            String updateInfo = LawDataStore.checkAppUpdate(
                activity.getAppVersion());

            activity.runOnUiThread(new UpdateResultRunnable(this, updateInfo));
        } catch (NetworkException ex) {
            if (!silent) {
                activity.runOnUiThread(new UpdateErrorRunnable(this));
            }
        }
    }
}
