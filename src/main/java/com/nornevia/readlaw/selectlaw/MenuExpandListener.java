package com.nornevia.readlaw.selectlaw;

import android.support.v4.view.ai;
import android.view.MenuItem;

class MenuExpandListener implements ai
{
    final LawSelectFragment fragment;
    
    MenuExpandListener(LawSelectFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean b(MenuItem item)
    {
        // If a search ran, leaving it reloads the first page of laws.
        fragment.exitSearch();
        return true;
    }

    @Override
    public boolean a(MenuItem item)
    {
        return true;
    }
}
