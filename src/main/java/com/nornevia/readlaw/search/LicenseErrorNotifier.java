/*
 * On the UI thread, hides the row's spinner and hands the license-denial sentinel to
 * MainActivity.openLaw for the tapped law.
 */
package com.nornevia.readlaw.search;

import android.view.View;

import com.nornevia.readlaw.MainActivity;

class LicenseErrorNotifier implements Runnable {
    final ExpandTask task;

    LicenseErrorNotifier(ExpandTask task) {this.task = task;}

    public void run() {
        task.progress.setVisibility(View.GONE);
        ((MainActivity) task.adapter.context).openLaw(task.node.id,
                "SERVICE-DENIAL-BY-BAD-LICENSE", false);
    }
}
