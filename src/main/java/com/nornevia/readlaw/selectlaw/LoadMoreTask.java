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
		// Runs off the UI thread.
		fragment.adapter.loadMore();
		// View changes must happen on the UI thread, so the refresh is posted to the list.
		listView.post(new AdapterRefresher(this));
	}

}
