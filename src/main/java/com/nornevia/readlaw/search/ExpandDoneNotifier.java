/*
 * Runs on the UI thread after an ExpandTask has loaded a law's articles; it inserts them directly
 * after the law row and hides that row's spinner.
 */
package com.nornevia.readlaw.search;

import android.view.View;

class ExpandDoneNotifier implements Runnable {
    final ExpandTask task;

    ExpandDoneNotifier(ExpandTask task) {this.task = task;}

    public void run() {
        // The rows may have moved, or the law been filtered out, while the articles loaded; a
        // second tap's load finds them inserted already.
        int position = task.adapter.items.indexOf(task.node);
        if (position >= 0 && !task.node.expanded) {
            task.adapter.items.addAll(position + 1, task.node.articleItems);
            task.node.expanded = true;
        }
        // The spinner is hidden and the list refreshed even when nothing was inserted.
        task.progress.setVisibility(View.GONE);
        task.adapter.notifyDataSetChanged();
    }
}
