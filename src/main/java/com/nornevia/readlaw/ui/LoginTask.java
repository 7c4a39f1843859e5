/*
 * Runs AccountManager.login on a background thread and hands the integer result to LoginResultTask
 * on the UI thread through the activity's runOnUiThread, because the views it changes may only be
 * touched there.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;

import com.nornevia.readlaw.auth.AccountManager;

class LoginTask implements Runnable {
    final LoginClickListener owner;
    final String email ;
    final String password;
    final ProgressDialog progressDialog;
    LoginTask(LoginClickListener owner, String email, String password,ProgressDialog progressDialog){
        this.owner = owner;
        this.email = email;
        this.password = password;
        this.progressDialog = progressDialog;
    }
    public void run() {

        int resultCode = AccountManager.login(email,password);
        owner.activity.runOnUiThread(new LoginResultTask(this, resultCode));
    }
}
