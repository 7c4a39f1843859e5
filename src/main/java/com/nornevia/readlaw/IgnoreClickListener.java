/*
 * Dialog button handler whose click method is empty, so choosing this button runs no code here.
 */
package com.nornevia.readlaw;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    IgnoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
