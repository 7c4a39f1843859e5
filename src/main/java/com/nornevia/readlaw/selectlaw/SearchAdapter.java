/*
 * Shows up to 100 laws matching the query by core name, with no reveal-more row since totalCount
 * equals the loaded count. Results load after super because the base constructor runs before query
 * is set.
 */
package com.nornevia.readlaw.selectlaw;

import android.content.Context;

import com.nornevia.readlaw.datasource.LawDataStore;

public class SearchAdapter extends LawListAdapter {
	private String query;

	public SearchAdapter(Context context, String query) {
		super(context);
		this.query = query;
		items = LawDataStore.searchByCorename(this.query, 100);
	}

	@Override
	protected void loadFirstPage() {
	}

	public void setQuery(String query) {
		this.query = query;
		items = LawDataStore.searchByCorename(this.query, 100);
	}

	@Override
	protected int totalCount() {
		return items.size(); // i.e. no reveal-more cell.
	}

	@Override
	public void loadMore() {
		// No reveal-more cell, so nothing to load.
	}
}
