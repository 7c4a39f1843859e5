/*
 * Starts the app through the shared test harness, then prints the action bar title and every row
 * of the first list, numbered from 1, as the law's corename and owner.
 */
package com.nornevia.readlaw;

import android.widget.ListAdapter;

import com.nornevia.readlaw.datasource.MetaInfo;

import org.junit.Test;

/**
 * The README's start command: starts MainActivity against the stubs/ backend and prints what its
 * first screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void showFirstScreen() {
        start();
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        ListAdapter rows = list().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows of view type 1 get a fixed label instead of a cast; every other row is assumed
            // to hold a MetaInfo item.
            if (rows.getItemViewType(i) == 1) {
                System.out.println(i + 1 + ". 显示更多");
            } else {
                MetaInfo law = (MetaInfo) rows.getItem(i);
                System.out.println(i + 1 + ". " + law.corename + " | " + law.owner);
            }
        }
    }
}
