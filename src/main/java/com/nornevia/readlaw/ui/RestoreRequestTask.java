/*
 * Runs on a background thread started by RestoreClickListener. It calls AccountManager.logout and
 * hands the result code to RestoreResultTask on the UI thread.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;

import com.nornevia.readlaw.auth.AccountManager;

class RestoreRequestTask implements Runnable {
    final ProgressDialog dialog;
    final RestoreClickListener listener;

    RestoreRequestTask(RestoreClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
	public void run() {
		int res = AccountManager.logout();
		listener.activity.runOnUiThread(new RestoreResultTask(this,res));
	}
}
