package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;

import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.auth.License;

class SubscribeRequestTask implements Runnable {
    final SubscribeClickListener listener;
    final ProgressDialog dialog;

    SubscribeRequestTask(SubscribeClickListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
	public void run() {
		// already subscribed: resend the subscription mail
		if (License.isSubscribed()) {
			int res = License.sendSubscriptionEmail(AccountManager
					.getAccount());
			// Resend results go to ResendMailResultTask and apply results to SubscribeResultTask,
			// each run on the UI thread.
			listener.activity.runOnUiThread(new ResendMailResultTask(this,res));
		} else {// apply for a subscription
			int res = License.applySubscription();
			listener.activity.runOnUiThread(new SubscribeResultTask(this,res));
		}
	}
}
