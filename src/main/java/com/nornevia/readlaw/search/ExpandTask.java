package com.nornevia.readlaw.search;

import android.view.View;
import android.widget.ProgressBar;

import com.nornevia.readlaw.datasource.LicenseDeniedException;
import com.nornevia.readlaw.datasource.NetworkException;

class ExpandTask implements Runnable {
    final FulltextResultAdapter adapter;
    final ChapterNodes node;
    final View view;
    final ProgressBar progress;
    ExpandTask(FulltextResultAdapter adapter, ChapterNodes node,
               View view, ProgressBar progress) {
        this.adapter = adapter;
        this.node = node;
        this.view = view;
        this.progress = progress;
    }

    @Override
    public void run() {

        try {
            node.load();
        } catch (NetworkException e) {
            view.post(new NetworkErrorNotifier(this));
            return;
        } catch (LicenseDeniedException e) {
            view.post(new LicenseErrorNotifier(this));
            return;
        }
        view.post(new ExpandDoneNotifier(this));
    }
}
