/*
 * Lets a collapsible menu item expand and collapse by returning true from both callbacks, so its
 * action view opens and closes normally.
 */
package com.nornevia.readlaw.law;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class MenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    final LawDisplayerFragment fragment;

    MenuExpandListener(LawDisplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Only onMenuItemActionCollapse acts, calling showTree before returning true.
        fragment.showTree();
        return true;
    }
}
