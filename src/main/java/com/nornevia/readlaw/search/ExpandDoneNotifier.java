package com.nornevia.readlaw.search;

import android.view.View;

class ExpandDoneNotifier implements Runnable {
    final ExpandTask task;

    ExpandDoneNotifier(ExpandTask task) {this.task = task;}

    public void run() {

        task.adapter.items.addAll(task.position + 1, task.node.nodes);
        task.node.fetchDone = true;
        task.progress.setVisibility(View.GONE);
        task.adapter.notifyDataSetChanged();
    }
}
