/*
 * Shows the outcome of the subscription-email request on the UI thread after dismissing the
 * progress dialog. Code 0 gives a short retry message and every other code gives the email-sent
 * success alert; the strings come from the subscribe fragment.
 */
package com.nornevia.readlaw.ui;

import com.kfa.realaw.R;

class SendEmailResultTask implements Runnable {
    final SendEmailTask owner;
    final int resultCode;
    SendEmailResultTask(SendEmailTask owner, int resultCode){
        this.owner = owner;
        this.resultCode = resultCode;
    }
    public void run(){
        owner.progressDialog.dismiss();
        if(resultCode==0){
            owner.owner.clickOwner.activity.showMessage("网络不畅，稍候再试");
        }
        else{
            owner.owner.clickOwner.activity.showAlert(
                    owner.owner.clickOwner.fragment.getString(R.string.hint_subscribe_dialog_send_email_success_title),
                    owner.owner.clickOwner.fragment.getString(R.string.hint_subscribe_dialog_send_email_success),
                    owner.owner.clickOwner.fragment.getString(R.string.ok));
        }
    }
}
