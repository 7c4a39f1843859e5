/*
 * Runs once a subscription mail resend has finished. It closes the owner's progress dialog and
 * reports the outcome through the listener's activity, taking string resources from the listener's
 * fragment.
 */
package com.nornevia.readlaw.ui;

import com.kfa.realaw.R;

/**
 * Handles the result of resending the subscription mail.
 */
class ResendMailResultTask implements Runnable {

    final SubscribeRequestTask owner;
    final int resultCode;

    ResendMailResultTask(SubscribeRequestTask owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
	public void run() {
		// Dismissed first, so the dialog closes for every result code.
		owner.dialog.dismiss();
		// 0 means failure and 1 means success. Any other value only closes the dialog, with no
		// message.
		if(resultCode == 0){// request failed
			owner.listener.activity.showMessage("网络不畅，稍候再试");
		} else if (resultCode == 1){
			// The title, text and button label come from resources through the fragment, which
			// must still be attached for getString to succeed.
			owner.listener.activity.showAlert(owner.listener.fragment.getString(R.string.hint_subscribe_dialog_send_email_success_title), owner.listener.fragment.getString(R.string.hint_subscribe_dialog_send_email_success), owner.listener.fragment.getString(R.string.ok));
		}
		
	}
}
