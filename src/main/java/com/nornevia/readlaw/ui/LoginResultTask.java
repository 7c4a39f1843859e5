/*
 * Applies a login result on the UI thread. It always dismisses the progress dialog first. Code 0
 * then shows a short retry message, codes 1 and 2 count as success and swap the login section for
 * the logout section, and any other code shows the login-failure alert.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

import com.kfa.realaw.R;

class  LoginResultTask implements Runnable {
    final LoginTask owner;
    final int resultCode;
    LoginResultTask(LoginTask owner,int resultCode){
        this.owner = owner;
        this.resultCode = resultCode;
    }
    @Override
    public void run(){
        owner.progressDialog.dismiss();
        if(resultCode==0){
            owner.owner.activity.showMessage("网络不畅，稍候再试");
        }
        else if(resultCode==1||resultCode==2){
            View loginView =owner.owner.rootView.findViewById(R.id.login);
            View logoutView = owner.owner.rootView.findViewById(R.id.logout);
            // The label is looked up inside the logout section, and it is refreshed before that
            // section becomes visible.
            owner.owner.fragment.updateAccountStatus(logoutView);
            loginView.setVisibility(View.GONE);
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
