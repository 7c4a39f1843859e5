package com.nornevia.readlaw.subject;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;

class SubjectNameClickListener implements DialogInterface.OnClickListener {
	private final SubjectDisplayerFragment fragment;
	private final EditText input;
	private final boolean isCreateOrEdit;
	private final Subject subject;

	SubjectNameClickListener(SubjectDisplayerFragment fragment,
			EditText input, boolean isCreatOrEdit, Subject sub) {
		this.fragment=fragment;
		this.input = input;
		this.isCreateOrEdit = isCreatOrEdit;
		this.subject=sub;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Names that are empty after trimming are ignored and the dialog closes with no change.
		String strNewName = input.getText().toString().trim();
		if (strNewName == null || strNewName.length() < 1)
			return;

		if (isCreateOrEdit) {
			Subject sub = new Subject(strNewName);
			fragment.subject.add(sub);

			// The list is reloaded from the model, so the new child appears in tree order.
			fragment.adapter.setItems(fragment.subject.getAllChildren());
			
			EventLogger.logEvent(UserAction.CreateMemberSubject, strNewName);
		} else {
			subject.setTitle(strNewName);
			
			// The title was changed in place, so only a redraw is needed.
			fragment.adapter.notifyDataSetChanged();
			EventLogger.logEvent(UserAction.ChangeSubjectTitle, strNewName);
		}
	}
}
