/*
 * Validates the login form and, when it passes, runs the login in the background. On click it
 * hides the keyboard, reads email and password from the root view, and shows an alert for a bad
 * account name or for a password under six characters. Otherwise it shows a blocking progress
 * dialog and starts a thread with LoginTask, which reaches back through this listener for the
 * activity, fragment and root view.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.auth.AccountManager;
import com.kfa.realaw.R;

class LoginClickListener implements View.OnClickListener{
    /**
     * LoginResultTask reads these through LoginTask to update the screen once the result arrives.
     */
    final AccountFragment fragment;
    final MainActivity activity;
    final View rootView ;
    LoginClickListener(AccountFragment fragment, MainActivity activity, View rootView){
        this.fragment = fragment;
        this.activity = activity;
        this.rootView = rootView;
    }
    public void onClick(View view) {
        activity.hideSoftKeyboard();
        EditText emailEditText=(EditText) rootView.findViewById(R.id.edittext_login_email);
        TextView passwordEditText=(TextView)rootView.findViewById(R.id.edittext_login_password);
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if(!AccountManager.isValidAccount(email)){
            this.activity.showAlert(
                    fragment.getString(R.string.hint_account_dialog_illegal_account_name_title),
                    fragment.getString(R.string.hint_account_dialog_illegal_account_name_msg),
                    fragment.getString(R.string.ok));
        }
        else if(password.length()<6){
            // Only the length is checked: a five-character password such as abc12 is refused, and
            // any six characters pass.
            this.activity.showAlert(
                    fragment.getString(R.string.hint_account_dialog_illegal_password_title),
                    fragment.getString(R.string.hint_account_dialog_illegal_password_msg_too_short),
                    fragment.getString(R.string.ok));
        }
        else{
            // The dialog is indeterminate, not cancelable and has no cancel listener, so the user
            // waits until LoginResultTask dismisses it.
            ProgressDialog progressDialog =
                    ProgressDialog.show(
                            activity,
                            null,
                            fragment.getString(R.string.hint_account_status_logining),
                            true,
                            false,
                            null);
            // A plain thread keeps the network call off the UI thread; the dialog is handed over
            // so the result handler can close it.
            new Thread(new LoginTask(this, email, password,progressDialog)).start();
        }

    }

}
