/*
 * Lists recently viewed laws from a process-wide map of law id to view count, whose insertion
 * order recordView keeps as view recency. The list is shown newest first or by count, twenty rows
 * per page; sortedIds caches that order and is rebuilt when the mode changes or the shared
 * sortStale flag is set. countsDirty marks the map for saveCounts, which writes it through
 * LawDataStore.
 */
package com.nornevia.readlaw.selectlaw;

import android.content.Context;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class HistoryAdapter extends LawListAdapter {
	public HistoryAdapter(Context context) {
		super(context);
	}

	public static LinkedHashMap viewCounts = LawDataStore.loadHistory();
	public static boolean countsDirty = false;
	public static boolean sortStale = false;

	/**
	 * Re-inserting moves the id to the end of the map, e.g. keys [5, 9, 3] become [5, 3, 9] after
	 * viewing 9, which orderByTime shows as 9, 3, 5.
	 */
	public static void recordView(int ulid) {
		if (viewCounts.containsKey(ulid)) {
			// Touch a law move it to the end of the enumeration.
			int oldCount = (Integer) viewCounts.get(ulid);
			viewCounts.remove(ulid);
			viewCounts.put(ulid, oldCount + 1);
		} else {
			viewCounts.put(ulid, 1);
		}
		countsDirty = true;
		sortStale = true;
	}

	private boolean byTime = true;
	private List sortedIds;

	private void updateOrder(boolean byTime) {
		// Order mode changed?
		if (this.byTime != byTime) {
			this.byTime = byTime;
			if (this.byTime) {
				this.sortedIds = orderByTime();
			} else {
				this.sortedIds = orderByViewCount();
			}
		}
		// Need resort?
		if (this.sortedIds == null || sortStale) {
			if (this.byTime) {
				this.sortedIds = orderByTime();
			} else {
				this.sortedIds = orderByViewCount();
			}
			sortStale = false;
		}
	}

	private void reload(boolean byTime) {
		updateOrder(byTime);
		List order = currentOrder();
		int limit = Math.min(order.size(), 20);
		items = LawDataStore.getMetaInfos(order.subList(0, limit));
		notifyDataSetChanged();
	}

	public static void saveCounts() {
		if (countsDirty) {
			LawDataStore.saveHistory(viewCounts);
			countsDirty = false;
		}
	}

	private List currentOrder() {
		updateOrder(byTime);
		return sortedIds;
	}

	private List orderByTime() {
		ArrayList ids = new ArrayList(viewCounts.keySet());
		// Time descending.
		Collections.reverse(ids);
		return ids;
	}

	private List orderByViewCount() {
		ArrayList ids = new ArrayList(viewCounts.keySet());
		Collections.sort(ids, new ViewCountComparator(this));
		return ids;
	}

	@Override
	protected void loadFirstPage() {
		reload(true);
	}

	@Override
	protected int totalCount() {
		return viewCounts.size();
	}

	public void removeItem(int position) {
		// Remove the context menu's target item from viewCounts.
		MetaInfo info = (MetaInfo) getItem(position);
		viewCounts.remove(info.ulid);
		countsDirty = true;
		sortStale = true;

		// Apply changes, and update list UI.
		saveCounts();
		refresh();
	}

	@Override
	protected String formatNumTagText(int position) {
		MetaInfo info = (MetaInfo) items.get(position);
		// The tag shows the view count, e.g. "* 7", in place of the rank.
		int count = (Integer) viewCounts.get(info.ulid);
		return String.format("* %d", count);
	}

	@Override
	public void loadMore() {
		List order = currentOrder();
		// Takes up to 20 ids after the loaded ones, e.g. 45 ids with 40 loaded adds 5.
		int limit = Math.min(order.size() - items.size(), 20);
		items.addAll(LawDataStore.getMetaInfos(order.subList(items.size(),
				items.size() + limit)));
	}

	public boolean toggleOrder() {
		reload(!byTime);
		return byTime;
	}

	@Override
	public void refresh() {
		reload(byTime);
	}

}
