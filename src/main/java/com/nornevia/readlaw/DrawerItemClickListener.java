/*
 * Drawer list click handler that passes the tapped row's position to the fragment's selectItem,
 * which updates the selection, closes the drawer and notifies the activity.
 */
package com.nornevia.readlaw;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
