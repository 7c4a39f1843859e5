/*
 * Runs on the UI thread after SearchTask has stored the results in the adapter. It shows every
 * level, reports an empty result, hides the progress layout, and only then marks the search
 * active.
 */
package com.nornevia.readlaw.search;

import android.view.View;

class SearchDoneNotifier implements Runnable {
    final SearchTask task;

    SearchDoneNotifier(SearchTask task) {this.task = task;}

    @Override
    public void run() {
        // Empty message 2 is the title-search text; 1 is the fulltext one.
        if (task.fragment.titleSearch) {
            TitleResultAdapter adapter = (TitleResultAdapter)
                    task.fragment.getListAdapter();
            adapter.filterByLevel(-1);
            adapter.refresh();
            if (adapter.getCount() == 0)
                task.fragment.showEmptyMessage(2);
        }
        else {
            FulltextResultAdapter adapter = (FulltextResultAdapter)
                    task.fragment.getListAdapter();
            adapter.filterByLevel(-1);
            adapter.refresh();
            if (adapter.getCount() == 0)
                task.fragment.showEmptyMessage(1);
        }

        task.progressLayout.setVisibility(View.GONE);
        task.fragment.applySearch(task.query, task.menu);
    }
}
