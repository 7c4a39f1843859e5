/*
 * Runs on the UI thread when the search RPC returned nothing: it hides the progress, shows a long
 * toast, and blanks the empty-list message.
 */
package com.nornevia.readlaw.search;

import android.view.View;
import android.widget.Toast;

class SearchFailedNotifier implements Runnable {
    final SearchTask task;

    SearchFailedNotifier(SearchTask task) {this.task = task;}

    @Override
    public void run() {
        task.progressLayout.setVisibility(View.GONE);
        Toast.makeText(task.fragment.getActivity(), "网络不畅，稍候再试",
                Toast.LENGTH_LONG).show();
        task.fragment.showEmptyMessage(0);
    }
}
