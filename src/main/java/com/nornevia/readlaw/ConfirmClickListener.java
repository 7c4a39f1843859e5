/*
 * Dialog button handler that forwards the click straight to the activity's confirm callback,
 * whichever dialog or button fired it.
 */
package com.nornevia.readlaw;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onConfirmClicked();
    }
}
