/*
 * Feeds a subject's member list to a ListView with two row types. Sub-subjects are one-line items
 * styled by the shared list font size, and law ids are cells built and bound by LawListAdapter.
 * getItemViewType keeps the two kinds apart, so a recycled view is reused only for a row of the
 * same kind.
 */
package com.nornevia.readlaw.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornevia.readlaw.selectlaw.LawListAdapter;
import com.nornevia.readlaw.ui.FontSettingFragment;
import com.kfa.realaw.R;

import java.util.ArrayList;

/**
 * Lists a subject's members: sub-subjects by title, laws as law list cells.
 */
public class SubjectListAdapter extends ArrayAdapter {

	private static final int[] TITLE_STYLES = {R.style.LawListCellCorename_Small,
			R.style.LawListCellCorename_Medium, R.style.LawListCellCorename_Large,
			R.style.LawListCellCorename_Huge};

	/**
	 * Static, so a size set from the settings applies to the subject rows that every adapter draws
	 * afterwards.
	 */
	private static int titleStyle;

	public SubjectListAdapter(Context context, ArrayList children) {
		super(context, 0, children);
		setTextSizeLevel(FontSettingFragment.getListFontSize(context));
	}

	/**
	 * Applies a list font size, 0 small to 3 huge, to the subject rows drawn afterwards.
	 */
	public static void setTextSizeLevel(int level) {
		// Level 2 picks the Large style; -1 or 4 fall back to index 1, the Medium style.
		titleStyle = TITLE_STYLES[level >= 0 && level < TITLE_STYLES.length ? level : 1];
	}

	public void setItems(ArrayList children) {
		// Replaces all rows; with ArrayAdapter's default settings, clear and addAll each notify
		// the list.
		clear();
		addAll(children);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Subject ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof Subject) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
			// Applied on every bind, since a recycled row may still carry an older style.
			textView.setTextAppearance(getContext(), titleStyle);
			textView.setText(((Subject) item).title);
			return convertView;
		}
		int lawId = (Integer) item;
		if (convertView == null) {
			return LawListAdapter.createCell(LayoutInflater.from(getContext()), parent, lawId);
		}
		LawListAdapter.bindCell(convertView, lawId);
		return convertView;
	}
}
