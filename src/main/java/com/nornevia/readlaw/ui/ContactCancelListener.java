/*
 * Receives clicks on the negative button of the contact dialog built by SettingsFragment; an
 * Android alert dialog closes by itself when one of its buttons is pressed.
 */
package com.nornevia.readlaw.ui;

import android.content.DialogInterface;

class ContactCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    ContactCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
