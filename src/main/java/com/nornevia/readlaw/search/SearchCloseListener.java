/*
 * Hides the search progress and keyboard when the search view closes; returning false keeps
 * SearchView's default close behaviour.
 */
package com.nornevia.readlaw.search;

import android.support.v7.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final LawSearchFragment fragment;

    SearchCloseListener(LawSearchFragment fragment) {this.fragment = fragment;}

    @Override
    public boolean onClose() {
        fragment.hideProgress();
        return false;}
}
