/*
 * Dialog button handler that starts the data update: it shows a non-cancelable, indeterminate
 * progress dialog and runs the update on a new thread, whose result step later dismisses that
 * dialog.
 */
package com.nornevia.readlaw;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class StartDataUpdateClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    StartDataUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progressDialog = ProgressDialog.show(activity,
            null,
            "\u6570\u636e\u66f4\u65b0\u4e2d",
            true,
            false,
            null);

        new Thread(new DataUpdateRunnable(this, progressDialog)).start();
    }
}
