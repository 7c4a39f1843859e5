/*
 * Validates the registration form and starts registration in the background. On click it hides the
 * keyboard and reads the email, password and repeated password, then checks them in order: account
 * name through AccountManager.isValidAccount, password length of at least six, and an exact match
 * with the repeat. The first failed check shows its alert and stops. If all pass, a blocking
 * progress dialog appears and RegisterTask runs on a new thread, registering and then logging in.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.auth.AccountManager;
import com.kfa.realaw.R;

class RegisterClickListener implements View.OnClickListener{
    final AccountFragment fragment;
    final MainActivity activity;
    final View rootView ;
    RegisterClickListener(AccountFragment fragment, MainActivity activity, View rootView){
        this.fragment = fragment;
        this.activity = activity;
        this.rootView = rootView;
    }
    public void onClick(View view) {
        activity.hideSoftKeyboard();
        EditText emailEditText=(EditText) this.rootView.findViewById(R.id.edittext_register_email);
        TextView passwordEditText=(TextView)this.rootView.findViewById(R.id.edittext_register_password);
        TextView repasswordEditText=(TextView)this.rootView.findViewById(R.id.edittext_register_repassword);
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String repassword = repasswordEditText.getText().toString();

        if(!AccountManager.isValidAccount(email)){
            this.activity.showAlert(fragment.getString(R.string.hint_account_dialog_illegal_account_name_title),
                    fragment.getString(R.string.hint_account_dialog_illegal_account_name_msg),
                    fragment.getString(R.string.ok));
        }
        else if(password.length()<6){
            // Length is checked before the match, so a short password gets the too-short alert
            // even when the repeat differs.
            this.activity.showAlert(
                    fragment.getString(R.string.hint_account_dialog_illegal_password_title),
                    fragment.getString(R.string.hint_account_dialog_illegal_password_msg_too_short),
                    fragment.getString(R.string.ok));

        }
        else if(!password.contentEquals(repassword)){
            // contentEquals compares the characters exactly, so abc123 and abc123 followed by a
            // space do not match.
            this.activity.showAlert(
                    this.fragment.getString(R.string.hint_account_dialog_illegal_password_title),
                    fragment.getString(R.string.hint_account_dialog_inconsistent_repassword_msg),
                    fragment.getString(R.string.ok));
        }
        else{
            // The dialog stays up through both the registration and the login that follows it;
            // RegisterResultTask or RegisterLoginResultTask dismisses it.
            ProgressDialog progressDialog =
                    ProgressDialog.show(
                            activity,
                            null,
                            fragment.getString(R.string.hint_account_status_registering),
                            true,
                            false,
                            null);
            new Thread(new RegisterTask(this, email, password,progressDialog)).start();
        }

    }

}
