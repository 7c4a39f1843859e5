/*
 * Handles the apply button of the subscribe page. It shows a progress dialog that can't be
 * cancelled and starts SubscribeRequestTask on a new thread. That task decides between applying
 * and resending from the license state, and posts its result through the activity held here. The
 * fields keep the fragment, activity and page views for the code reached through that task.
 */
package com.nornevia.readlaw.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornevia.readlaw.MainActivity;

class SubscribeClickListener implements View.OnClickListener {
    final SubscribeFragment fragment;
    final MainActivity activity;

    final TextView instructionView;
    final Button applyButton;
    final Button secondaryButton;

    SubscribeClickListener(SubscribeFragment fragment,
                           MainActivity activity,
                           TextView instructionView,
                           Button applyButton,
                           Button secondaryButton) {
        this.fragment = fragment;
        this.activity = activity;
        this.instructionView = instructionView;
        this.applyButton = applyButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
	public void onClick(View v) {
        // The dialog is indeterminate and not cancelable, so it stays up until the code that
        // follows the request dismisses it.
        ProgressDialog dialog = ProgressDialog.show(activity,
                null, "正在发送请求", true, false, null);
        new Thread(new SubscribeRequestTask(this, dialog)).start();
	}
}
