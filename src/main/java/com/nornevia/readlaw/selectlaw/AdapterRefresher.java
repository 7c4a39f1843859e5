package com.nornevia.readlaw.selectlaw;

import android.view.View;

class AdapterRefresher implements Runnable {
	final LoadMoreTask task;

	AdapterRefresher(LoadMoreTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread through post. It loads and shows the next rows and hides the spinner.
		task.fragment.adapter.loadMore();
		task.fragment.adapter.notifyDataSetChanged();
		task.progressBar.setVisibility(View.GONE);
	}
}
