/*
 * Handles a tap on the pay challenge's buy control by logging the attempt through EventLogger and
 * asking the hosting MainActivity to show a new SubscribeFragment.
 */
package com.nornevia.readlaw.law;

import android.view.View;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.ui.SubscribeFragment;

class BuyClickListener implements View.OnClickListener {
    final LawDisplayerFragment fragment;

    BuyClickListener(LawDisplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EventLogger.logEvent(UserAction.TryBuyFromChallengePayView, null);

        // The local name shadows the field, so the next line reaches the field through
        // this.fragment.
        SubscribeFragment fragment = new SubscribeFragment();
        ((MainActivity)this.fragment.getActivity()).showFragment(fragment);
    }
}
