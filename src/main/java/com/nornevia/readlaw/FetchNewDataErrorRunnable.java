/*
 * UI-thread step after a data-update check fails: it ends the check state in the activity and then
 * shows a fixed message.
 */
package com.nornevia.readlaw;

class FetchNewDataErrorRunnable implements Runnable {

    final FetchNewDataRunnable task;

    FetchNewDataErrorRunnable(FetchNewDataRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.onDataUpdateCheckFinished();

        task.activity.showMessage(
                "\u7f51\u7edc\u4e0d\u7545\uff0c\u7a0d\u5019\u518d\u8bd5");
    }
}
