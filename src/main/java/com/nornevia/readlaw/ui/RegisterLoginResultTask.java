/*
 * Applies, on the UI thread, the result of the login that follows a successful registration. It
 * dismisses the progress dialog that RegisterResultTask left open. Code 0 then shows a short retry
 * message, codes 1 and 2 replace the register-and-login section with the logout section and
 * refresh the account label, and other codes show the login-failure alert.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

import com.kfa.realaw.R;

class  RegisterLoginResultTask implements Runnable {
    final RegisterTask owner;
    final int resultCode;
    RegisterLoginResultTask(RegisterTask owner,int resultCode){
        this.owner = owner;
        this.resultCode = resultCode;
    }
    @Override
    public void run(){
        owner.progressDialog.dismiss();
        if(resultCode == 0){
            owner.owner.activity.showMessage("网络不畅，稍候再试");
        }
        else if(resultCode==1||resultCode==2){
            View  registerAndLoginView =
                    owner.owner.rootView.findViewById(R.id.register_and_login);
            View logoutView = owner.owner.rootView.findViewById(R.id.logout);
            owner.owner.fragment.updateAccountStatus(logoutView);
            registerAndLoginView.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);
        }
        else {
            owner. owner.activity.showAlert(
                    owner.owner.fragment.getString(R.string.hint_account_dialog_login_fail_title),
                    owner.owner.fragment.getString(R.string.hint_account_dialog_login_fail_msg),
                    owner.owner.fragment.getString(R.string.ok));
        }
    }

}
