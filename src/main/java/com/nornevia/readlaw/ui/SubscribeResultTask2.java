package com.nornevia.readlaw.ui;

import com.kfa.realaw.R;

/**
 * Handles the result of resending the subscription mail.
 */
class SubscribeResultTask2 implements Runnable {

    final SubscribeRequestTask listener;
    final int result;

    SubscribeResultTask2(SubscribeRequestTask listener, int result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
	public void run() {
		// Dismissed first, so the dialog closes for every result code.
		listener.dialog.dismiss();
		// 0 means failure and 1 means success. Any other value only closes the dialog, with no
		// message.
		if(result == 0){// request failed
			listener.listener.activity.showMessage("网络不畅，稍候再试");
		} else if (result == 1){
			listener.listener.activity.showAlert(listener.listener.fragment.getString(R.string.hint_subscribe_dialog_send_email_success_title), listener.listener.fragment.getString(R.string.hint_subscribe_dialog_send_email_success), listener.listener.fragment.getString(R.string.ok));
		}
		
	}
}
