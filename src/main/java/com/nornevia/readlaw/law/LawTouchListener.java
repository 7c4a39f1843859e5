/*
 * Maps gestures reported by SwipeTouchListener onto the law list. A right swipe collapses the
 * swiped row's parent. A long press records the row as the fragment's context position before
 * opening the context menu, because onContextItemSelected reads that position.
 */
package com.nornevia.readlaw.law;

import android.content.Context;
import android.widget.ListView;

import com.nornevia.readlaw.listgesture.SwipeTouchListener;

class LawTouchListener extends SwipeTouchListener {
	
	final LawDisplayerFragment owner;
	final ListView menuListView;
	
	LawTouchListener(LawDisplayerFragment owner, Context context, ListView listView, ListView menuListView) {
		super(context, listView);
		this.owner = owner;
		this.menuListView = menuListView;
	}

	@Override
    public void onSwipeRight(int position){
        owner.collapseParent(position);
    }
	
	@Override
    public void onItemLongPress(int position) {
        owner.setContextPosition(position);
        menuListView.showContextMenu();
    }

}
