/*
 * Posted task that syncs the drawer toggle's indicator with the drawer's state; setUp must already
 * have created the toggle.
 */
package com.nornevia.readlaw;

class SyncDrawerStateRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    SyncDrawerStateRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
