/*
 * Switches the account screen from the plain login section to the register-and-login section, the
 * mirror of ShowLoginClickListener. Both sections stay in the view tree; only their visibility
 * changes.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

import com.kfa.realaw.R;

class ShowRegisterClickListener implements View.OnClickListener{
    final AccountFragment fragment;
    final View rootView;
    ShowRegisterClickListener(AccountFragment fragment,View rootView){
        this.fragment = fragment;
        this.rootView = rootView;
    }
    public void onClick(View view) {

        View registerAndLoginView =
                this.rootView.findViewById(R.id.register_and_login);

        View loginView = this.rootView.findViewById(R.id.login);
        registerAndLoginView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
    }
}
