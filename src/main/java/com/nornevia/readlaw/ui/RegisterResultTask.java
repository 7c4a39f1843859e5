/*
 * Applies a registration result on the UI thread. Codes 0, 2 and 3 end the flow: each dismisses
 * the progress dialog, then shows a retry message, a registration-failure alert or an
 * unknown-reason failure alert, in that order.
 */
package com.nornevia.readlaw.ui;

import com.kfa.realaw.R;

class RegisterResultTask implements Runnable {
    final RegisterTask owner;
    final int resultCode;
    RegisterResultTask(RegisterTask owner,int resultCode){
        this.owner = owner;
        this.resultCode = resultCode;
    }
    @Override
    public void run(){
        // Code 1 passes through untouched, so the dialog stays up while RegisterTask goes on to
        // log in and RegisterLoginResultTask closes it.
        if(resultCode == 0){
            owner.progressDialog.dismiss();
            owner.owner.activity.showMessage("网络不畅，稍候再试");
        }
        else if(resultCode==2){
            owner.progressDialog.dismiss();
            owner.owner.activity.showAlert(
                    owner.owner.fragment.getString(R.string.hint_account_dialog_register_fail_title),
                    owner.owner.fragment.getString(R.string.hint_account_dialog_register_fail_msg),
                    owner.owner.fragment.getString(R.string.ok));
        }
        else if(resultCode==3){
            owner.progressDialog.dismiss();
            owner.owner.activity.showAlert(
                    owner.owner.fragment.getString(R.string.hint_account_dialog_register_fail_title),
                    owner.owner.fragment.getString(R.string.hint_account_dialog_register_fail_unknown_reason_msg),
                    owner.owner.fragment.getString(R.string.ok));
        }
    }

}
