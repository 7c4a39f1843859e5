/*
 * Pages through the featured law list twenty at a time; loadMore appends the page that starts at
 * the current item count, for example offset 40 after two pages.
 */
package com.nornevia.readlaw.selectlaw;

import android.content.Context;

import com.nornevia.readlaw.datasource.LawDataStore;

public class FeaturedAdapter extends LawListAdapter {
	public FeaturedAdapter(Context context) {
		super(context);
	}

	@Override
	protected void loadFirstPage() {
		items = LawDataStore.getMetaInfoPage(0, 20);
	}

	@Override
	protected int totalCount() {
		return LawDataStore.countMetaInfo(false);
	}

	@Override
	public void loadMore() {
		items.addAll(LawDataStore.getMetaInfoPage(items.size(), 20));
	}
}
