/*
 * Handles the restore page button. When an account is logged in, it shows a progress dialog that
 * can't be cancelled and runs RestoreRequestTask on a new thread to log out. When logged out, it
 * opens the login page instead.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.nornevia.readlaw.MainActivity;
import com.kfa.realaw.R;

class RestoreClickListener implements View.OnClickListener {
    final RestoreFragment fragment;
    final boolean loggedOut;
    final MainActivity activity;

    RestoreClickListener(RestoreFragment fragment, boolean loggedOut, MainActivity activity) {
        this.fragment = fragment;
        this.loggedOut = loggedOut;
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		if (!loggedOut) {
			ProgressDialog dialog = ProgressDialog.show(activity, null,
                    fragment.getString(R.string.hint_restore_progress_logout), true, false, null);
			new Thread(new RestoreRequestTask(this,dialog)).start();
		} else {
			fragment.openLoginPage();
		}
	}
}
