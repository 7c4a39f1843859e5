/*
 * Lists featured laws and lets the user search them by name from an action-bar SearchView. The
 * inherited searching flag decides which of two adapters the list shows: FeaturedAdapter normally,
 * or one SearchAdapter reused across queries. SearchQueryListener calls search on submit,
 * SearchActionListener calls exitSearch when the view collapses, and handleBack lets the activity
 * route the back key here. While searching, the activity is kept in sub-page mode and the title
 * carries the query.
 */
package com.nornevia.readlaw.selectlaw;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.nornevia.readlaw.MainActivity;
import com.nornevia.readlaw.analytics.EventLogger;
import com.nornevia.readlaw.analytics.UserAction;
import com.kfa.realaw.R;

public class FeaturedFragment extends LawListFragment {
	@Override
	protected int layoutId() {
		return R.layout.fragment_featured_law_list;
	}

	private String query = null;
	private SearchAdapter searchAdapter;

	public void search(String query) {
		((MainActivity) getActivity()).hideSoftKeyboard();
		// The search adapter is built on the first query and only requeried afterwards.
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(getActivity(), query);
		} else {
			searchAdapter.setQuery(query);
		}
		setListAdapter(searchAdapter);
		searching = true;
		this.query = query;
		EventLogger.logEvent(UserAction.SearchLawNameInFeaturedList, query);
	}

	@Override
	protected void loadAdapter() {
		// Runs from onActivityCreated, so a fragment whose view is rebuilt during a search shows
		// the results again.
		if (searching) {
			setListAdapter(searchAdapter);
		} else {
			if (adapter == null) {
				adapter = new FeaturedAdapter(getActivity());
			}
			setListAdapter(adapter);
		}
	}

	/**
	 * Collapses the search view or leaves the search results.
	 * 
	 * @return true if the back key was consumed here.
	 */
	public boolean handleBack() {
		if (searching) {
			// Collapsing the view also runs exitSearch through SearchActionListener; only when the
			// view is already collapsed does the back key also leave sub-page mode and restore the
			// featured title.
			if (MenuItemCompat.isActionViewExpanded(searchItem)) {
				MenuItemCompat.collapseActionView(searchItem);
			} else {
				exitSearch();
				MainActivity activity = (MainActivity) getActivity();
				activity.leaveSubPage();
				activity.getSupportActionBar().setTitle(
						R.string.title_featured);
			}
			return true;
		} else {
			if (MenuItemCompat.isActionViewExpanded(searchItem)) {
				MenuItemCompat.collapseActionView(searchItem);
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	protected boolean opensInPlace() {
		return true;
	}

	public void exitSearch() {
		((MainActivity) getActivity()).hideSoftKeyboard();
		// When not searching, only hideSoftKeyboard runs.
		if (searching) {
			setListAdapter(adapter);
			searching = false;
		}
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
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.featured_lawlist, menu);

		searchItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.search_hint_featured_law_list));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchActionListener(this));
		// The menu can be rebuilt during a search, so the title with the query is set again here.
		if (searching) {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					"精选 - \"" + query + "\"");
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	private MenuItem searchItem;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the activity in sub-page mode on returning to a search result list.
		if (searching) {
			((MainActivity) getActivity()).enterSubPage();
		}
	}
}
