package com.nornevia.readlaw.law;

import android.view.View;

import java.util.ArrayList;

class UpdateListRunnable implements Runnable {
    final LoadListTask loader;
    final ArrayList list;

    UpdateListRunnable(LoadListTask loader, ArrayList list) {
        this.loader = loader;
        this.list = list;
    }

    public void run() {
        loader.loadingView.setVisibility(View.GONE);
        // addAll appends to whatever searchAdapter already holds; it does not replace it.
        loader.fragment.searchAdapter.addAll(list);
        loader.fragment.setListAdapter(loader.fragment.searchAdapter);
    }
}
