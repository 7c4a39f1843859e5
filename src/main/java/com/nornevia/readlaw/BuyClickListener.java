/*
 * Dialog button handler that logs a purchase attempt from the renewal alert and then opens the
 * subscription screen in the given activity.
 */
package com.nornevia.readlaw;

import android.content.DialogInterface;

import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.ui.SubscribeFragment;

class BuyClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    BuyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The event is logged before the fragment is shown, with no extra parameters.
        EventLogger.logEvent(UserAction.TryBuyFromRenewAlertView, null);
        SubscribeFragment subscribeFragment = new SubscribeFragment();
        activity.showFragment(subscribeFragment);
    }
}
