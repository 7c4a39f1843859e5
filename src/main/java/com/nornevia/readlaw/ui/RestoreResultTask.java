/*
 * Runs on the UI thread after logout and dismisses the progress dialog. A result of 0 shows a
 * network message; any other value shows the logout text and opens the login page.
 */
package com.nornevia.readlaw.ui;

import com.kfa.realaw.R;

class RestoreResultTask implements Runnable {
    final RestoreRequestTask listener;
    final int result;

    RestoreResultTask(RestoreRequestTask listener, int result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
	public void run() {
		listener.dialog.dismiss();
		if (result == 0) {
			listener.listener.activity.showMessage("网络不畅，稍候再试");
		} else {
            listener.listener.activity.showMessage(listener.listener.fragment.getString(R.string.hint_restore_result_logout));
			listener.listener.fragment.openLoginPage();
		}
	}
}
