/*
 * Drawer toggle that, besides the standard indicator behaviour, refreshes the activity's options
 * menu whenever the drawer opens or closes, and records in shared preferences the first time the
 * user opens the drawer. Both callbacks return early when the fragment is no longer added, because
 * they need its activity.
 */
package com.nornevia.readlaw;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class NavigationDrawerToggle extends ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity,
                           DrawerLayout drawerLayout, int drawerImageRes,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
              closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        if (!fragment.isAdded()) {
            return;
        }

        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        // The flag is set in memory and persisted with commit, so later launches skip the
        // automatic opening in setUp and this block runs only once per fragment.
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                    fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned",
                    true).commit();
        }

        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
