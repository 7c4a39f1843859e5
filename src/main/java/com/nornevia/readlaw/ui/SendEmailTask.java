/*
 * Calls License.sendSubscriptionEmail with the validated address off the UI thread and posts the
 * integer result to SendEmailResultTask through the activity's runOnUiThread.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;

import com.nornevia.readlaw.auth.License;

class SendEmailTask implements Runnable {
    final SendEmailConfirmListener owner;
    final String email ;
    final ProgressDialog progressDialog;
    SendEmailTask(SendEmailConfirmListener owner, String email, ProgressDialog progressDialog){
        this.owner = owner;
        this.email = email;
        this.progressDialog = progressDialog;
    }

    public void run(){
        int resultCode = License.sendSubscriptionEmail(email);
        owner.clickOwner.activity.runOnUiThread(new SendEmailResultTask(this, resultCode));
    }
}
