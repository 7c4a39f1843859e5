/*
 * Fetches MetaInfo for the fragment's ulid in the background and posts five strings to the view's
 * queue for ShowMetaRunnable, in the order MetaInfoAdapter's labels use.
 */
package com.nornevia.readlaw.law;

import android.view.View;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.datasource.NetworkException;

class LoadMetaTask implements Runnable {
    final MetaInfoFragment fragment;
    final View view;

    LoadMetaTask(MetaInfoFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void run() {
        String[] strings;
        try {
            MetaInfo meta = LawDataStore.getMetaInfo(fragment.ulid);
            strings = new String[] {meta.corename, meta.owner, meta.levelName, meta.effectName, meta.edate};
        } catch (NetworkException e) {
            // On network failure, five empty strings keep all five rows, with blank values.
            strings = new String[] {"", "", "", "", ""};
        }
        view.post(new ShowMetaRunnable(this, strings));
    }
}
