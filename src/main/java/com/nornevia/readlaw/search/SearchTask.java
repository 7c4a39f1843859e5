/*
 * Runs a title ("ts") or fulltext ("fts") RPC on a worker thread, stores the reply in the
 * fragment's adapter, and posts a done or failed notifier to the UI thread.
 */
package com.nornevia.readlaw.search;

import android.app.Activity;
import android.view.Menu;
import android.widget.LinearLayout;

import com.nornevia.readlaw.datasource.RemoteDataSource;

class SearchTask implements Runnable {
    final LawSearchFragment fragment;
    final String query;
    final LinearLayout progressLayout;
    final Menu menu;

    SearchTask(LawSearchFragment fragment, String query, LinearLayout progressLayout,
               Menu menu) {
        this.fragment = fragment;
        this.query = query;
        this.progressLayout = progressLayout;
        this.menu = menu;
    }

    @Override
    public void run() {
        Object result = RemoteDataSource.callRpc(
                fragment.titleSearch ? "ts" : "fts", query);
        // A null reply means callRpc hit an error, so nothing is stored.
        if (null == result) {
            // getActivity is null once the fragment is detached; the notifier is then skipped and
            // nothing on screen changes.
            Activity activity = fragment.getActivity();
            if (null != activity)
                activity.runOnUiThread(new SearchFailedNotifier(this));
            return;
        }
        if (fragment.titleSearch)
            ((TitleResultAdapter) fragment.getListAdapter()).setData(result);
        else
            ((FulltextResultAdapter) fragment.getListAdapter()).setData(result);
        Activity activity = fragment.getActivity();
        if (null != activity)
            activity.runOnUiThread(new SearchDoneNotifier(this));
    }
}
