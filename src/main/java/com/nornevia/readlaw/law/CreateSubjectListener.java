/*
 * Positive-button handler for the new-subject dialog. It creates a subject named by the trimmed
 * input, then appends it to the owner's subjects and adapter in the same order so rows stay
 * aligned.
 */
package com.nornevia.readlaw.law;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nornevia.readlaw.subject.Subject;
import com.nornevia.readlaw.subject.SubjectManager;

class CreateSubjectListener implements DialogInterface.OnClickListener {
	
	final AddToSubjectFragment owner;
	final EditText nameInput;
	
	CreateSubjectListener(AddToSubjectFragment owner, EditText nameInput) {
		this.owner = owner;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();
		// Input that is empty after trimming, such as "  ", creates nothing.
		if (name == null || name.length() < 1) return;
		Subject s = SubjectManager.createSubject(name);
		owner.subjects.add(s);
		owner.subjectAdapter.add(s.getDisplayTitle());
		owner.subjectAdapter.notifyDataSetChanged();
	}
}
