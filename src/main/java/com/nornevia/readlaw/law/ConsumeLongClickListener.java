/*
 * Long-click listener for the law list that returns true, consuming every long click so the list's
 * default long-press handling does not run.
 */
package com.nornevia.readlaw.law;

import android.view.View;
import android.widget.AdapterView;

class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final LawDisplayerFragment owner;
	
	ConsumeLongClickListener(LawDisplayerFragment owner) {
		this.owner = owner;
	}

	@Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		return true;
	}
}
