/*
 * Loads one law node's articles on a worker thread. It then posts exactly one notifier (network
 * error, license error or done) to the list view, so the result is applied on the UI thread.
 */
package com.nornevia.readlaw.search;

import android.view.View;
import android.widget.ProgressBar;

import com.nornevia.readlaw.datasource.LicenseDeniedException;
import com.nornevia.readlaw.datasource.NetworkException;

class ExpandTask implements Runnable {
    final FulltextResultAdapter adapter;
    final FulltextLawItem node;
    /**
     * The parent of the tapped row; it is used only as the target for posting notifiers.
     */
    final View listView;
    final ProgressBar progress;
    ExpandTask(FulltextResultAdapter adapter, FulltextLawItem node,
               View listView, ProgressBar progress) {
        this.adapter = adapter;
        this.node = node;
        this.listView = listView;
        this.progress = progress;
    }

    @Override
    public void run() {

        try {
            node.load();
        } catch (NetworkException e) {
            listView.post(new NetworkErrorNotifier(this));
            return;
        } catch (LicenseDeniedException e) {
            listView.post(new LicenseErrorNotifier(this));
            return;
        }
        listView.post(new ExpandDoneNotifier(this));
    }
}
