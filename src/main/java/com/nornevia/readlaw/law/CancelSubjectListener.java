/*
 * Negative-button handler for the new-subject dialog. Its onClick does nothing, so the click only
 * closes the dialog.
 */
package com.nornevia.readlaw.law;

import android.content.DialogInterface;

class CancelSubjectListener implements DialogInterface.OnClickListener {

	final AddToSubjectFragment owner;
	CancelSubjectListener(AddToSubjectFragment owner){
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
