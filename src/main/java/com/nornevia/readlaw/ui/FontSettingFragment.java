/*
 * Shows the font settings list and stores two font levels in default SharedPreferences, one for
 * law lists and one for law content. Static getters and setters read and write the levels, so
 * other code can use them without this fragment. Setting the list level also pushes it into the
 * two list adapters. A row click maps the row's position to a level, saves it only when it differs
 * from the stored one, then redraws the rows.
 */
package com.nornevia.readlaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.selectlaw.LawListAdapter;
import com.nornevia.readlaw.subject.SubjectListAdapter;
import com.kfa.realaw.R;

public class FontSettingFragment extends ListFragment {
	
	/**
	 * Returns the stored list font level, or 1 when none has been saved yet.
	 */
	public static int getListFontSize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("PREF_LAW_LIST_FONT", 1);
	}
	
	/**
	 * commit() writes synchronously and its result is ignored. The level is also pushed into
	 * LawListAdapter and SubjectListAdapter.
	 */
	public static void setListFontSize(int value, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PREF_LAW_LIST_FONT", value);
		editor.commit();
		LawListAdapter.changeFontSize(value);
		SubjectListAdapter.setTextSizeLevel(value);
	}
	

	/**
	 * Returns the stored content font level, or 1 when it is unset.
	 */
	public static int getContentFontSize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("PREF_LAW_CONTENT_FONT", 1);
	}

	
	/**
	 * Writes only the preference; unlike setListFontSize, it pushes the level into no adapter.
	 */
	public static void setContentFontSize(int value, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PREF_LAW_CONTENT_FONT", value);
		editor.commit();
	}
	
	/**
	 * Besides the menu call, this puts MainActivity into sub-page mode and sets the action bar
	 * title to the font setting label.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		final MainActivity activity = (MainActivity) getActivity();
		activity.enterSubPage();
		activity.getSupportActionBar().setTitle(R.string.setting_item_font);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_font_setting, container,
				false);

		// Row labels come from the font_setting string array.
		FontSettingAdapter adapter = new FontSettingAdapter(getActivity(),
				getActivity().getResources().getStringArray(
						R.array.font_setting));
		setListAdapter(adapter);
		return rootView;
	}
	
	/**
	 * Example: position 3 is list level 2. Position 7 is content level 1. The rows on screen are
	 * redrawn, so the check mark moves to the stored levels.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Rows 0 and 5 are headers; rows 1-4 set the list font, rows from 6 on the content font
		if (position != 0 && position != 5) {
			boolean isListFont = position < 5;
			// Example: position 1 gives list level 0 and position 6 gives content level 0.
			int index = isListFont ? position - 1 : position - 6;
			if (isListFont) {
				int currentLevel = getListFontSize(getActivity());
				// Tapping the row that is already chosen leaves the preference unwritten and the
				// list not redrawn.
				if (currentLevel != index) {
					setListFontSize(index, getActivity());
					((FontSettingAdapter) getListAdapter()).notifyDataSetChanged();
				}
			} else {
				int currentLevel = getContentFontSize(getActivity());
				if (currentLevel != index) {
					setContentFontSize(index, getActivity());
					((FontSettingAdapter) getListAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button behaves like Back.
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
