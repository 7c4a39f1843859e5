/*
 * UI-thread step that closes the progress dialog of a finished data update and then shows one of
 * two fixed messages, chosen by whether the update succeeded.
 */
package com.nornevia.readlaw;

class DataUpdateResultRunnable implements Runnable {

    final DataUpdateRunnable task;

    final boolean success;

    /* package */ DataUpdateResultRunnable(DataUpdateRunnable task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.progressDialog.dismiss();

        String message = success ? "\u66f4\u65b0\u6210\u529f"
            : "\u66f4\u65b0\u5931\u8d25";

        task.listener.activity.showMessage(message);
    }
}
