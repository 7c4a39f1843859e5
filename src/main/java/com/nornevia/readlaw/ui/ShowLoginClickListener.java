package com.nornevia.readlaw.ui;

import android.view.View;

import com.kfa.realaw.R;

/**
 * Reverse of ShowRegisterClickListener.
 */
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

        // R.id.login is the panel shown here in place of the register panel.
        View logoutView = this.rootView.findViewById(R.id.login);
        registerAndLoginView.setVisibility(View.GONE);
        logoutView.setVisibility(View.VISIBLE);
    }
}
