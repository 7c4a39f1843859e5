/*
 * Holds the four views of one law-list cell, stored as the cell's tag so a recycled cell is
 * rebound without searching its view tree.
 */
package com.nornevia.readlaw.selectlaw;

import android.widget.ImageView;
import android.widget.TextView;

public class LawCellHolder {
	public final ImageView icon;
	public final TextView corename;
	public final TextView owner;
	public final TextView numTag;

	public LawCellHolder(ImageView icon, TextView corename, TextView owner,
			TextView numTag) {
		this.icon = icon;
		this.corename = corename;
		this.owner = owner;
		this.numTag = numTag;
	}
}
