/*
 * Orders law ids by descending view count from HistoryAdapter.viewCounts, e.g. counts 7 and 3 give
 * 3 - 7 = -4, so the 7 sorts first. Equal counts keep map order, since Collections.sort is stable.
 */
package com.nornevia.readlaw.selectlaw;

import java.util.Comparator;

class ViewCountComparator implements Comparator {
	final HistoryAdapter history;

	ViewCountComparator(HistoryAdapter history) {
		this.history = history;
	}

	// View count descending.
	public int compareViews(Integer id1, Integer id2) {
		int count1 = (Integer) HistoryAdapter.viewCounts.get(id1);
		int count2 = (Integer) HistoryAdapter.viewCounts.get(id2);
		return count2 - count1;
	}

	@Override
	public int compare(Object id1, Object id2) {
		return compareViews((Integer) id1, (Integer) id2);
	}
}
