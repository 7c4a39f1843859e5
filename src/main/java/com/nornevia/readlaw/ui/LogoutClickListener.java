/*
 * Starts a logout with no confirmation step. On click it shows an indeterminate, non-cancelable
 * progress dialog with fixed text and runs LogoutTask on a new thread, passing itself so the task
 * can reach the activity and root view.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.nornevia.readlaw.MainActivity;

class LogoutClickListener implements View.OnClickListener{
    final AccountFragment fragment;
    final MainActivity activity;
    final View rootView ;
    LogoutClickListener(AccountFragment fragment, MainActivity activity, View rootView){
        this.fragment = fragment;
        this.activity = activity;
        this.rootView = rootView;
    }
    public void onClick(View view) {
        ProgressDialog progressDialog =
                ProgressDialog.show(
                        this.activity,
                        null,
                        "正在退出",
                        true,
                        false,
                        null);
        new Thread(new LogoutTask(this, progressDialog)).start();

    }

}
