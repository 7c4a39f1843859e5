/*
 * Calls AccountManager.logout off the UI thread and posts the result to LogoutResultTask through
 * runOnUiThread, where the dialog is dismissed and the sections are swapped.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;

import com.nornevia.readlaw.auth.AccountManager;

class LogoutTask implements Runnable {
    final LogoutClickListener owner;
    final ProgressDialog progressDialog;
    LogoutTask(LogoutClickListener owner,ProgressDialog progressDialog){
        this.owner = owner;
        this.progressDialog = progressDialog;
    }
    public void run() {

        int resultCode = AccountManager.logout();
        this.owner.activity.runOnUiThread(new LogoutResultTask(this, resultCode));
    }
}
