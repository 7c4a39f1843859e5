/*
 * Switches the account screen from the register-and-login section back to the plain login section
 * by changing visibility on the shared root view; the logout section is left as it is.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

import com.kfa.realaw.R;

class ShowLoginClickListener implements View.OnClickListener{
    final AccountFragment fragment;
    final View rootView;
    ShowLoginClickListener(AccountFragment fragment,View rootView){
        this.fragment = fragment;
        this.rootView = rootView;
    }
    public void onClick(View view) {

        View  registerAndLoginView =
                this.rootView.findViewById(R.id.register_and_login);

        View loginView = this.rootView.findViewById(R.id.login);
        registerAndLoginView.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
    }
}
