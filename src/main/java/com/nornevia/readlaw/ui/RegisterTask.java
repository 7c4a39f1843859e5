/*
 * Registers on a background thread and posts the result to RegisterResultTask. Only when
 * registration returns 1 does it log in with the same credentials and post that result to
 * RegisterLoginResultTask.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;

import com.nornevia.readlaw.auth.AccountManager;

class RegisterTask implements Runnable {
    final RegisterClickListener owner;
    final String email ;
    final String password;
    final ProgressDialog progressDialog;
    RegisterTask(RegisterClickListener owner, String email, String password,ProgressDialog progressDialog){
        this.owner = owner;
        this.email = email;
        this.password = password;
        this.progressDialog = progressDialog;
    }
    public void run() {
        int resultCode = AccountManager.register(this.email, this.password);
        this.owner.activity.runOnUiThread(new RegisterResultTask(this, resultCode));
        // Both runnables are posted from this one thread in order, so the registration result is
        // handled before the login result.
        if(resultCode==1)
        {
            resultCode = AccountManager.login(this.email,this.password);
            this.owner.activity.runOnUiThread(new RegisterLoginResultTask(this, resultCode));
        }
    }
}
