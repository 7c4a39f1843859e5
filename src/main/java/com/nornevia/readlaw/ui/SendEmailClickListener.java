/*
 * Opens a dialog that asks for an email address. The dialog body is a single-line EditText. The
 * send button is handled by SendEmailConfirmListener, which gets this listener and the field to
 * read the address from, and the dismiss button only closes the dialog.
 */
package com.nornevia.readlaw.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.nornevia.readlaw.MainActivity;
import com.kfa.realaw.R;

class SendEmailClickListener implements View.OnClickListener {
    final SubscribeFragment fragment;
    final MainActivity activity;
    SendEmailClickListener(SubscribeFragment fragment, MainActivity activity){
        this.fragment = fragment;
        this.activity = activity;
    }

    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("输入电子邮件地址");
        final EditText  editText = new EditText(activity);
        editText.setSingleLine(true);
        builder.setView(editText);
        builder.setPositiveButton("发送", new SendEmailConfirmListener(this, editText));
        builder.setNegativeButton(fragment.getString(R.string.dismiss), new NoOpClickListener(this));
        builder.create().show();
    }


}
