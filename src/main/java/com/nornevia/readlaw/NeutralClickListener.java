/*
 * Dialog button handler with an empty click method, so this button triggers no action in the
 * activity.
 */
package com.nornevia.readlaw;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NeutralClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
