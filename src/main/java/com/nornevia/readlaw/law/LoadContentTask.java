/*
 * Runs off the UI thread to call the fragment's loadLaw, then posts one UI-thread runnable for the
 * outcome. That is ApplyAdapterRunnable on success, HideLoadingOnErrorRunnable on NetworkException
 * and HideLoadingOnFailRunnable on LicenseDeniedException, each reading this task's fragment and
 * loadingView.
 */
package com.nornevia.readlaw.law;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.nornevia.readlaw.datasource.LicenseDeniedException;
import com.nornevia.readlaw.datasource.NetworkException;

class LoadContentTask implements Runnable {
    final LawDisplayerFragment fragment;
    final LinearLayout loadingView;

    LoadContentTask(LawDisplayerFragment fragment, LinearLayout loadingView) {
        this.fragment = fragment;
        this.loadingView = loadingView;
    }

    public void run() {
        try {
            fragment.loadLaw();

            final FragmentActivity activity = fragment.getActivity();
            // getActivity is null once the fragment is detached; then nothing is posted and the
            // loading view is left as it is.
            if (activity != null) {
                activity.runOnUiThread(new ApplyAdapterRunnable(this, activity));
            }
        } catch (NetworkException ne) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new HideLoadingOnErrorRunnable(this));
            }
        } catch (LicenseDeniedException le) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new HideLoadingOnFailRunnable(this));
            }
        }
    }
}
