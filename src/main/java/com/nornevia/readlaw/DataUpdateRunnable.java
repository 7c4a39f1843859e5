/*
 * Worker-thread body that runs the blocking data update and then posts the outcome back to the UI
 * thread. It keeps the listener to reach the activity, and the progress dialog so the result step
 * can dismiss it.
 */
package com.nornevia.readlaw;

import android.app.ProgressDialog;

import com.nornevia.readlaw.datasource.LawDataStore;

class DataUpdateRunnable implements Runnable {

    final StartDataUpdateClickListener listener;

    final ProgressDialog progressDialog;

    /* package */ DataUpdateRunnable(StartDataUpdateClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        boolean success = LawDataStore.runDataUpdate();

        listener.activity.runOnUiThread(new DataUpdateResultRunnable(this, success));
    }
}
