/*
 * Handles the email dialog's negative button and does nothing, because an AlertDialog button
 * already dismisses its dialog.
 */
package com.nornevia.readlaw.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final SendEmailClickListener owner;
    NoOpClickListener(SendEmailClickListener owner){
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int which) {}
}
