/*
 * Drives the featured law list through AppTestCase helpers. It covers paging through a trailing
 * reveal-more row, opening a law, restarting the activity, and title search followed by back
 * navigation. shownLaws reads whatever adapter the list holds now and keeps only rows of view type
 * 0, so the reveal-more row (type 1) never appears among the returned ids.
 * HistoryAdapter.viewCounts is a static map, and it is read after a law opens to show that the
 * open was recorded.
 */
package com.nornevia.readlaw.selectlaw;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.law.LawDisplayerFragment;
import com.nornevia.readlaw.law.LawNode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeaturedTest extends AppTestCase {

    /**
     * Collects the ulid of every type-0 row in adapter order and skips other row types, so a first
     * page of 21 rows yields 20 ids.
     */
    private List<Integer> shownLaws() {
        ListAdapter rows = list().getAdapter();
        List<Integer> ulids = new ArrayList<Integer>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == 0) {
                ulids.add(((MetaInfo) rows.getItem(i)).ulid);
            }
        }
        return ulids;
    }

    @Test
    public void featuredListPagesByRankAndOpensLaw() {
        start();
        ListAdapter rows = list().getAdapter();
        // The first page holds 20 laws plus one reveal-more row at position 20, whose view type is
        // 1.
        assertEquals(21, rows.getCount());
        assertEquals(1, rows.getItemViewType(20));
        assertEquals(20, shownLaws().size());

        // Clicking the reveal-more row loads the rest, and the list settles at 24 rows. The size
        // check below shows that all 24 are laws with no reveal-more row left.
        clickRow(20);
        waitFor(() -> list().getAdapter().getCount() == 24);
        rows = list().getAdapter();
        // Ranks never rise down the list: each row's rlrank is at least that of the row below it.
        for (int i = 1; i < 24; i++) {
            assertTrue(((MetaInfo) rows.getItem(i - 1)).rlrank
                    >= ((MetaInfo) rows.getItem(i)).rlrank);
        }
        assertEquals(24, shownLaws().size());
        assertEquals(1, (int) shownLaws().get(0));

        // Row 23 is the last, lowest-ranked law. LawDisplayerFragment fills its adapter later,
        // hence the wait before reading its first node.
        clickRow(23);
        assertTrue(shown() instanceof LawDisplayerFragment);
        waitFor(() -> list().getAdapter() != null);
        assertEquals("工资支付暂行规定", ((LawNode) list().getAdapter().getItem(0)).text);
        // Only this one law was opened, so the view-count map holds exactly its ulid.
        assertEquals(Arrays.asList(1610612741), new ArrayList(HistoryAdapter.viewCounts.keySet()));
    }

    /**
     * Finishes the first activity and starts another, then checks that the reveal-more row at
     * position 20 was built with the new activity's context.
     */
    @Test
    public void revealMoreRowBelongsToTheReopenedApp() {
        start();
        scrolledTo(20);
        activity.finish();
        start();
        ListView list = scrolledTo(20);
        // getChildAt takes an index among laid-out children, so subtracting
        // getFirstVisiblePosition finds adapter position 20 after scrolling.
        assertEquals(activity, list.getChildAt(20 - list.getFirstVisiblePosition()).getContext());
    }

    @Test
    public void featuredSearchFindsTitlesAndBackRestoresList() {
        start();
        submitSearch("合同");
        // The search keeps these three law ids in this order. The second back below leaves search
        // for the full 21-row list under the featured title.
        assertEquals(Arrays.asList(1, 1073741825, 1073741828), shownLaws());

        clickRow(2);
        assertTrue(shown() instanceof LawDisplayerFragment);
        waitFor(() -> list().getAdapter() != null);
        assertTrue(HistoryAdapter.viewCounts.containsKey(1073741828));
        // The first back returns from the opened law to the same three search results.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList(1, 1073741825, 1073741828), shownLaws());

        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof FeaturedFragment);
        assertEquals(21, list().getAdapter().getCount());
        assertEquals(activity.getString(R.string.title_featured),
                activity.getSupportActionBar().getTitle().toString());
    }
}
