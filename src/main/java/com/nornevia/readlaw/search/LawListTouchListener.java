/*
 * Turns a right swipe on a law list row into a call that collapses that row's parent law in the
 * search fragment.
 */
package com.nornevia.readlaw.search;

import android.content.Context;
import android.widget.ListView;

import com.nornevia.readlaw.listgesture.SwipeTouchListener;

class LawListTouchListener extends SwipeTouchListener {
    final LawSearchFragment fragment;

    LawListTouchListener(LawSearchFragment fragment, Context ctx, ListView lv) {
        super(ctx, lv);
        this.fragment = fragment;
    }

    /**
     * The swiped row position goes to the fragment unchanged.
     */
    @Override
    public void onSwipeRight(int position) {fragment.collapseParentLaw(position);}
}
