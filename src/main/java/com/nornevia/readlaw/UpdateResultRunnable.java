/*
 * UI-thread step that handles the text returned by an app-update check.
 */
package com.nornevia.readlaw;

class UpdateResultRunnable implements Runnable {

    final CheckUpdateRunnable task;

    final String result;

    /* package */ UpdateResultRunnable(CheckUpdateRunnable task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!task.silent) {
            task.activity.onAppUpdateCheckFinished();
        }

        // A non-empty result means an update is available and is passed on even for silent checks;
        // an empty result shows a fixed message only when the check was not silent.
        if (result.length() > 0) {
            task.activity.notifyUpdate(result);

        } else if (!task.silent) {
            task.activity.showMessage(
                "\u5df2\u662f\u6700\u65b0\u7248\u672c\uff0c\u65e0\u9700\u66f4\u65b0");
        }
    }
}
