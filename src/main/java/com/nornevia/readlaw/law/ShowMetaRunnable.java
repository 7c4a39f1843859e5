/*
 * Runs on the UI thread after LoadMetaTask, giving the fragment's list a MetaInfoAdapter over the
 * fetched values.
 */
package com.nornevia.readlaw.law;

class ShowMetaRunnable implements Runnable {
    final LoadMetaTask loader;
    final String[] values;

    ShowMetaRunnable(LoadMetaTask loader, String[] values) {
        this.loader = loader;
        this.values = values;
    }

    public void run() {
        MetaInfoAdapter adapter = new MetaInfoAdapter(loader.fragment.getActivity(), values);
        loader.fragment.setListAdapter(adapter);
    }
}
