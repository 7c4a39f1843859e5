/*
 * Handles the email dialog's send button. It trims the typed address; if
 * AccountManager.isValidAccount rejects it, a short message is shown. Otherwise a blocking
 * progress dialog appears and SendEmailTask runs on a new thread.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nornevia.readlaw.auth.AccountManager;

class SendEmailConfirmListener implements DialogInterface.OnClickListener{
    final SendEmailClickListener clickOwner;
    final EditText emailField;
    SendEmailConfirmListener(SendEmailClickListener clickOwner, EditText emailField){
        this.clickOwner = clickOwner;
        this.emailField = emailField;
    }
    public void onClick(DialogInterface dialog, int which) {
        // Trimming first means an address pasted with spaces around it still passes validation.
        String email = emailField.getText().toString().trim();
        if(!AccountManager.isValidAccount(email)){
            // The input dialog has already closed after the button tap, so the user must open it
            // again to retype the address.
            this.clickOwner.activity.showMessage("不是有效的邮箱地址，请重新输入");
        }
        else {
            ProgressDialog progressDialog =
                    ProgressDialog.show(this.clickOwner.activity, null, "正在发送请求", true, false, null);
            Thread thread = new Thread(new SendEmailTask(this, email, progressDialog));
            thread.start();
        }
    }
}
