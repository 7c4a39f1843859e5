/*
 * Ties the search menu item to the fragment. Collapsing it leaves the search and restores the
 * list, and expanding it needs no extra work. Returning true from both lets the expand or collapse
 * go ahead.
 */
package com.nornevia.readlaw.selectlaw;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class MenuExpandListener implements MenuItemCompat.OnActionExpandListener
{
    final LawSelectFragment fragment;
    
    MenuExpandListener(LawSelectFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        fragment.exitSearch();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        return true;
    }
}
