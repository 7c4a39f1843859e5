/*
 * Applies a logout result on the UI thread after dismissing the progress dialog. Code 0 shows a
 * short retry message and leaves the screen as it is; any other code hides the logout section and
 * shows the login section.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

import com.kfa.realaw.R;

class  LogoutResultTask implements Runnable {
    final LogoutTask owner;
    final int resultCode;
    LogoutResultTask(LogoutTask owner,int resultCode){
        this.owner = owner;
        this.resultCode = resultCode;
    }
    @Override
    public void run(){
        this.owner.progressDialog.dismiss();
        if(resultCode == 0){
            this.owner.owner.activity.showMessage("网络不畅，稍候再试");
        }
        else{
            View loginView =this.owner.owner.rootView.findViewById(R.id.login);
            View logoutView = this.owner.owner.rootView.findViewById(R.id.logout);
            loginView.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.GONE);
        }
    }

}
