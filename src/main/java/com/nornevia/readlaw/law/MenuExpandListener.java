package com.nornevia.readlaw.law;

import android.support.v4.view.ai;
import android.view.MenuItem;

class MenuExpandListener implements ai {
    final LawDisplayerFragment fragment;

    MenuExpandListener(LawDisplayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true and does nothing else.
     */
    @Override
    public boolean a(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean b(MenuItem menuItem) {
        // Only b acts, calling showTree before returning true.
        fragment.showTree();
        return true;
    }
}
