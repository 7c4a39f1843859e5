/*
 * Contract the host activity implements to learn which drawer row was selected.
 */
package com.nornevia.readlaw;

public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);
}
