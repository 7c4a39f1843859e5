/*
 * Applies a subscription request result on the UI thread, reaching the activity, labels and
 * buttons through the listener held by SubscribeRequestTask. After dismissing the dialog, code 0
 * shows a short retry message, code 1 shows a success alert and logs a LaunchPurchase event, and
 * any other code shows a failure alert.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.kfa.realaw.R;

class SubscribeResultTask implements Runnable{
    final SubscribeRequestTask owner;
    final int resultCode;

    SubscribeResultTask(SubscribeRequestTask owner, int resultCode){
        this.owner = owner;
        this.resultCode = resultCode;
    }

    public void run(){
        owner.dialog.dismiss();
        if(resultCode == 0)
        {
            owner.listener.activity.showMessage("网络不畅，稍候再试");
        }
        else if(resultCode==1){
            owner.listener.activity.showAlert(
                    owner.listener.activity.getString(
                            R.string.hint_subscribe_dialog_success_title),
                    owner.listener.activity.getString(
                            R.string.hint_subscribe_dialog_success),
                    owner.listener.activity.getString(R.string.ok));
            // The event is logged with no extra data, and only on code 1.
            EventLogger.logEvent(UserAction.LaunchPurchase, null);
        }
        else {
            String title = owner.listener.activity.getString(R.string.hint_subscribe_dialog_failure_title);
            String msg = owner.listener.activity.getString(R.string.hint_subscribe_dialog_failure);
            String dismiss = owner.listener.activity.getString(R.string.ok);
            owner.listener.activity.showAlert(title, msg, dismiss);
        }
        // Any nonzero code, success or failure, switches the instruction and main button to their
        // resend texts and reveals the secondary button. On code 0 the screen stays as it was, so
        // the original button can be tried again; for example, code 5 shows the failure alert and
        // then the resend texts.
        if(resultCode != 0){
            owner.listener.instructionView.setText(R.string.hint_subscribe_instruction_resend);
            owner.listener.applyButton.setText(R.string.hint_subscribe_button_resend);
            owner.listener.secondaryButton.setVisibility(View.VISIBLE);
        }


    }
}
