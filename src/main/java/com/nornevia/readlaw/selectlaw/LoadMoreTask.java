package com.nornevia.readlaw.selectlaw;

import android.widget.ListView;
import android.widget.ProgressBar;

class LoadMoreTask implements Runnable {
	final LawListFragment fragment;
	final ListView listView;
	final ProgressBar progressBar;

	LoadMoreTask(LawListFragment fragment, ListView listView,
			ProgressBar progressBar) {
		this.fragment = fragment;
		this.listView = listView;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		// The adapter's rows and the views are changed on the UI thread only, so the load and the
		// refresh are posted to the list.
		listView.post(new AdapterRefresher(this));
	}

}
