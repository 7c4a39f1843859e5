/*
 * Shows the view history through a HistoryAdapter, with an options item that switches between time
 * and view-count order and a long-press menu that removes one law. The adapter is refreshed on
 * every resume, so views recorded while a law was open appear on return.
 */
package com.nornevia.readlaw.selectlaw;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.nornevia.readlaw.MainActivity;
import com.kfa.realaw.R;

public class HistoryFragment extends LawListFragment {
	@Override
	protected int layoutId() {
		return R.layout.fragment_history;
	}

	@Override
	protected void loadAdapter() {
		if (adapter == null) {
			adapter = new HistoryAdapter(getActivity());
		}
		setListAdapter(adapter);
	}

	/*
	 * Menu and sorting.
	 */

	public String toggleSortOrder() {
		boolean byTime = ((HistoryAdapter) adapter).toggleOrder();
		adapter.notifyDataSetChanged();
		// Toggling reloads only the first page, so the list goes back to the top.
		setSelection(0);
		if (byTime) {
			// The item title names the order the next toggle switches to, so a list in time order
			// offers view count.
			return getString(R.string.order_by_view_count);
		} else {
			return getString(R.string.order_by_view_time);
		}
	}

	@Override
	protected boolean opensInPlace() {
		return true;
	}

	/*
	 * Lifecycle and Menu
	 */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				"section_number"));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.remove_from_history:
			((HistoryAdapter) adapter).removeItem(info.position);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The reveal-more row is no law, so it gets no menu.
		if (adapter.getItemViewType(((AdapterView.AdapterContextMenuInfo) menuInfo).position) == 0)
			getActivity().getMenuInflater().inflate(R.menu.history_context_menu,
					menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.history_lawlist, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.order_by:
			item.setTitle(toggleSortOrder());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also reapplies the current order, since recordView marks the sort stale.
		adapter.refresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Long-press menus need the list view, which exists only once the view is created.
		registerForContextMenu(getListView());
	}
}
