/*
 * Runs on the UI thread after LoadContentTask has finished loadLaw. It builds a LawTreeAdapter
 * from the fragment's visibleItems and highlightedIds and installs it on the list. It then scrolls
 * to a highlighted position, hides the loading view, marks the fragment loaded and asks the
 * activity to rebuild its options menu.
 */
package com.nornevia.readlaw.law;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

class ApplyAdapterRunnable implements Runnable {
    final LoadContentTask loader;
    final FragmentActivity activity;

    ApplyAdapterRunnable(LoadContentTask loader, FragmentActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    public void run() {
        ListView listView = loader.fragment.getListView();
        loader.fragment.lawAdapter = new LawTreeAdapter(loader.fragment.getActivity(),
                                                        loader.fragment.visibleItems,
                                                        loader.fragment.highlightedIds);
        listView.setAdapter(loader.fragment.lawAdapter);
        if (loader.fragment.highlightedIds.size() > 0) {
            // The first element the set's iterator yields must be an Integer, and it becomes the
            // list position scrolled to.
            listView.setSelection((Integer) loader.fragment.highlightedIds.iterator().next());
        }
        loader.loadingView.setVisibility(View.GONE);
        loader.fragment.loaded = true;

        activity.supportInvalidateOptionsMenu();
    }
}
