/*
 * Click handler that sends the user from the subscribe screen to the account page through
 * SubscribeFragment.openAccountPage.
 */
package com.nornevia.readlaw.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
    final SubscribeFragment fragment;
    RetryClickListener(SubscribeFragment fragment){
        this.fragment = fragment;
    }
    public void onClick(View view) {
        this.fragment.openAccountPage();
    }
}
