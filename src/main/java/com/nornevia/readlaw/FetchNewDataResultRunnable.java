/*
 * UI-thread step that handles the text returned by a data-update check.
 */
package com.nornevia.readlaw;

class FetchNewDataResultRunnable implements Runnable {

    final FetchNewDataRunnable task;

    final String result;

    FetchNewDataResultRunnable(FetchNewDataRunnable task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!task.silent) {
            task.activity.onDataUpdateCheckFinished();
        }

        // Only text starting with this prefix counts as new data and goes to notifyDataUpdate,
        // even in silent mode; any other text is shown only for non-silent checks.
        if (result.startsWith("新增")) {
            task.activity.notifyDataUpdate(result);
        } else if (!task.silent) {
            task.activity.showMessage(result);
        }
    }
}
