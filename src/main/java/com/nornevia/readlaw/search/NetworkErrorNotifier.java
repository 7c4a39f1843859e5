/*
 * On the UI thread, hides the tapped row's spinner and shows a long toast when loading the law's
 * articles failed.
 */
package com.nornevia.readlaw.search;

import android.view.View;
import android.widget.Toast;

class NetworkErrorNotifier implements Runnable {
    final ExpandTask task;

    NetworkErrorNotifier(ExpandTask task) {this.task = task;}

    public void run() {
        task.progress.setVisibility(View.GONE);
        Toast.makeText(task.adapter.context,
                "网络不畅，稍候再试", Toast.LENGTH_LONG).show();
    }
}
