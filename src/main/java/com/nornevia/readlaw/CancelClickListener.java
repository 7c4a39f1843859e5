/*
 * Dialog button handler whose click runs no code, so pressing this button triggers nothing in the
 * activity.
 */
package com.nornevia.readlaw;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
