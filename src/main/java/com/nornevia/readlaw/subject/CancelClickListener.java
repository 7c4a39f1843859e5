/*
 * Handles the negative button of the subject name dialog; clicking it does nothing beyond the
 * dialog's own dismissal.
 */
package com.nornevia.readlaw.subject;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	private final SubjectDisplayerFragment fragment;

	CancelClickListener(SubjectDisplayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
