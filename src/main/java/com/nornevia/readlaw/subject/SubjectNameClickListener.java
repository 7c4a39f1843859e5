/*
 * Applies the name typed into the subject name dialog when its positive button is clicked, either
 * adding a child subject to the fragment's current subject or renaming the given one. It writes
 * into the fragment's subject and adapter fields, then logs the action.
 */
package com.nornevia.readlaw.subject;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;

class SubjectNameClickListener implements DialogInterface.OnClickListener {
	private final SubjectDisplayerFragment fragment;
	private final EditText input;
	private final boolean isCreate;
	private final Subject subjectToRename;

	SubjectNameClickListener(SubjectDisplayerFragment fragment,
			EditText input, boolean isCreate, Subject subjectToRename) {
		this.fragment=fragment;
		this.input = input;
		this.isCreate = isCreate;
		this.subjectToRename=subjectToRename;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName = input.getText().toString().trim();
		// Whitespace-only input such as "  " trims to empty and leaves everything unchanged.
		if (newName == null || newName.length() < 1)
			return;

		if (isCreate) {
			Subject newSubject = new Subject(newName);
			fragment.subject.add(newSubject);

			// The adapter is given the refreshed child list so the new subject appears.
			fragment.adapter.setItems(fragment.subject.getAllChildren());
			
			EventLogger.logEvent(UserAction.CreateMemberSubject, newName);
		} else {
			subjectToRename.setTitle(newName);
			
			// The renamed subject is the same object the adapter holds, so a redraw is enough.
			fragment.adapter.notifyDataSetChanged();
			EventLogger.logEvent(UserAction.ChangeSubjectTitle, newName);
		}
	}
}
