/*
 * UI-thread step after an app-update check fails: it ends the check state in the activity and then
 * shows a fixed message.
 */
package com.nornevia.readlaw;

class UpdateErrorRunnable implements Runnable {

    final CheckUpdateRunnable task;

    /* package */ UpdateErrorRunnable(CheckUpdateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.onAppUpdateCheckFinished();
        task.activity.showMessage(
            "\u7f51\u7edc\u4e0d\u7545\uff0c\u7a0d\u5019\u518d\u8bd5");
    }
}
