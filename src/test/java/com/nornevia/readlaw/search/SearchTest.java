/*
 * Robolectric tests of the search screens: drawer row 1 gives full-text search and row 2 title
 * search. Each search submits a query and waits for the header progress view to disappear, then
 * reads the visible rows. Law rows expand into their matching articles, collapse on a right swipe,
 * filter by the level spinner, and open the law reader with hits in gray. Two helpers reach the
 * private static databases of LawDataStore by reflection and hold them in a transaction. That
 * makes the search or article-load threads wait, so the tests can tap or search again while work
 * is pending.
 */
package com.nornevia.readlaw.search;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.law.LawDisplayerFragment;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestCase {

    @Test
    public void fulltextSearchExpandsCollapsesAndOpensHit() {
        openSearchPage(1);
        search("要约");
        assertEquals(Arrays.asList("中华人民共和国合同法"), rowTexts());

        // Tapping the single law inserts its three matching articles beneath it (1 → 4 rows), with
        // the ninth article at row 1 and the eleventh at row 3.
        clickRow(0);
        waitFor(() -> list().getAdapter().getCount() == 4);
        List<String> rows = rowTexts();
        assertTrue(rows.get(1).startsWith("第九条"));
        assertTrue(rows.get(3).startsWith("第十一条"));

        // A swipe on an article row collapses its law back to one row.
        swipeRight(2);
        assertEquals(1, list().getAdapter().getCount());

        clickRow(0);
        waitFor(() -> list().getAdapter().getCount() == 4);
        // Row 2 is the tenth article. Opening it shows the law with that article gray, while the
        // ninth article, which was not tapped, is not gray.
        clickRow(2);
        waitFor(() -> shown() instanceof LawDisplayerFragment && list().getAdapter() != null);
        assertEquals(Color.GRAY, background(rowStartingWith("第十条")));
        assertNotEquals(Color.GRAY, background(rowStartingWith("第九条")));
    }

    @Test
    public void fulltextLevelFilterAndServerOnlyLaw() throws Exception {
        openSearchPage(1);
        search("劳动合同");
        assertEquals(Arrays.asList("中华人民共和国劳动合同法", "中华人民共和国劳动合同法实施条例",
                "工资支付暂行规定"), rowTexts());

        // Spinner positions 1, 2 and 4 each keep one law, while position 3 keeps none and shows
        // the category-specific empty message.
        selectLevel(2);
        assertEquals(Arrays.asList("中华人民共和国劳动合同法实施条例"), rowTexts());
        selectLevel(3);
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_search_result_in_database_category),
                emptyText());
        selectLevel(4);
        assertEquals(Arrays.asList("工资支付暂行规定"), rowTexts());
        selectLevel(1);
        assertEquals(Arrays.asList("中华人民共和国劳动合同法"), rowTexts());

        // This law comes from the server's results, and opening it ends at the pay challenge
        // rather than at its text.
        clickRow(0);
        waitFor(() -> shown() instanceof LawDisplayerFragment && shown().getView() != null
                && shown().getView().findViewById(R.id.challenge_to_pay).getVisibility()
                        == View.VISIBLE);
    }

    @Test
    public void fulltextLevelFilterKeepsLawsPastTheFourthLevel() throws Exception {
        openSearchPage(1);
        search("消防");
        selectLevel(4);
        assertEquals(Arrays.asList("北京市消防条例"), rowTexts());
    }

    @Test
    public void tapsWhileArticlesLoadInsertThemOnceUnderTheirLaw() throws Exception {
        openSearchPage(1);
        search("合同");
        // The law count is taken before any expansion, so later sizes tell how many article rows
        // were inserted.
        int laws = list().getAdapter().getCount();
        // Two taps on the first law while the load waits must insert its articles once; no row
        // text may repeat.
        whileLawsDbHeld(laws, () -> {
            clickRow(0);
            clickRow(0);
        });
        List<String> rows = rowTexts();
        assertEquals(new HashSet<>(rows).size(), rows.size());
        int articles = rows.size() - laws;
        // With articles rows under the first law, row articles + 1 is the second law.
        assertEquals("中华人民共和国劳动合同法", rows.get(articles + 1));

        // Row articles + 2 is the third law. Tapping it starts a load, and tapping row 0 then
        // collapses the first law. The single loaded article must land under the third law, now at
        // row 2, so it appears at row 3 and the total is laws + 1.
        whileLawsDbHeld(laws, () -> {
            clickRow(articles + 2);
            clickRow(0);
        });
        rows = rowTexts();
        assertEquals(Arrays.asList("中华人民共和国合同法", "中华人民共和国劳动合同法", "物业管理条例"),
                rows.subList(0, 3));
        assertTrue(rows.get(3).startsWith("第二条"));
        assertEquals(laws + 1, rows.size());
    }

    @Test
    public void fulltextNetworkFailureAndNoHit() throws Exception {
        openSearchPage(1);
        // A search against the stopped backend ends with the network toast; the next search runs
        // with the backend back.
        withBackendStopped(() -> search("要约"));
        assertEquals("网络不畅，稍候再试", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        // A query with no hits leaves the list empty and shows the all-categories full-text empty
        // message.
        search("区块链");
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_search_result_in_database_all_fts),
                emptyText());
    }

    @Test
    public void titleSearchFiltersAndOpensLaw() throws Exception {
        openSearchPage(2);
        search("刑法");
        // Title search uses its own empty message, distinct from the full-text one.
        assertEquals(activity.getString(R.string.no_search_result_in_database_all_ts),
                emptyText());

        Thread.sleep(1100);
        search("劳动");
        assertEquals(Arrays.asList("中华人民共和国劳动法", "中华人民共和国劳动合同法", "劳动保障监察条例",
                "中华人民共和国劳动合同法实施条例", "最高人民法院关于审理劳动争议案件适用法律若干问题的解释",
                "违反和解除劳动合同的经济补偿办法"), rowTexts());

        // Level 3 keeps only the judicial interpretation; opening it shows that title as the law's
        // first row.
        selectLevel(3);
        assertEquals(Arrays.asList("最高人民法院关于审理劳动争议案件适用法律若干问题的解释"), rowTexts());
        clickRow(0);
        waitFor(() -> shown() instanceof LawDisplayerFragment && list().getAdapter() != null);
        assertEquals("最高人民法院关于审理劳动争议案件适用法律若干问题的解释", rowTexts().get(0));
    }

    @Test
    public void searchAgainOverShownResults() throws Exception {
        // Full-text search from drawer row 1, then title search from row 2; each returns the rows
        // after a second query over shown results.
        openSearchPage(1);
        assertEquals(Arrays.asList("中华人民共和国合同法", "中华人民共和国劳动合同法", "物业管理条例",
                "中华人民共和国劳动合同法实施条例",
                "最高人民法院关于适用《中华人民共和国合同法》若干问题的解释（一）",
                "最高人民法院关于审理物业服务纠纷案件具体应用法律若干问题的解释", "工资支付暂行规定"),
                searchAgainWhileTitlesWait());
        selectDrawerRow(2);
        assertEquals(Arrays.asList("中华人民共和国合同法", "中华人民共和国劳动合同法",
                "中华人民共和国劳动合同法实施条例",
                "最高人民法院关于适用《中华人民共和国合同法》若干问题的解释（一）",
                "违反和解除劳动合同的经济补偿办法"), searchAgainWhileTitlesWait());
    }

    private void openSearchPage(int drawerRow) {
        start();
        selectDrawerRow(drawerRow);
    }

    /**
     * The header progress view going GONE marks that the search finished and the list holds its
     * results.
     */
    private void search(String query) {
        submitSearch(query);
        View progress = shown().getView().findViewById(R.id.linlaHeaderProgress);
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /**
     * Searches 劳动合同, then 合同 while the cache database is held, so that the search thread waits
     * at the first title that laws.dat lacks. Meanwhile the list, laid out in the app's window as
     * frames do, still shows the first results. Returns the rows shown at the end.
     */
    private List<String> searchAgainWhileTitlesWait() throws Exception {
        search("劳动合同");
        List<String> first = rowTexts();
        Thread.sleep(1100);
        // cacheDb is a private static field, so it is read with a null instance after making it
        // accessible.
        Field cacheDb = LawDataStore.class.getDeclaredField("cacheDb");
        cacheDb.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) cacheDb.get(null);
        db.beginTransaction();
        try {
            submitSearch("合同");
            // Ten rounds of requestLayout and idle force re-layouts while the search thread waits;
            // the list must keep showing the first results throughout.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                list().requestLayout();
                idle();
            }
            assertEquals(first, rowTexts());
        } finally {
            db.endTransaction();
        }
        View progress = shown().getView().findViewById(R.id.linlaHeaderProgress);
        waitFor(() -> progress.getVisibility() == View.GONE);
        return rowTexts();
    }

    /**
     * Runs taps while laws.dat is held in a transaction, so that the article loads they start
     * wait; then lets the loads finish, until the list has more than rows rows.
     */
    private void whileLawsDbHeld(int rows, Runnable taps) throws Exception {
        Field lawsDb = LawDataStore.class.getDeclaredField("lawsDb");
        lawsDb.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) lawsDb.get(null);
        db.beginTransaction();
        try {
            taps.run();
        } finally {
            db.endTransaction();
        }
        // Waits for the first insertion, then sleeps 200 ms and idles so that a second, duplicate
        // insertion would already be in the list when the caller checks.
        waitFor(() -> list().getAdapter().getCount() > rows);
        Thread.sleep(200);
        idle();
    }

    /**
     * Picks a level in the spinner, past the listener's 200 ms guard against repeated picks.
     */
    private void selectLevel(int position) throws InterruptedException {
        Thread.sleep(250);
        ((Spinner) menu().findItem(R.id.spinner).getActionView()).setSelection(position);
        idle();
    }

    /**
     * Unlike the reader's swipe, the event times are set to t, t+50 and t+100 directly instead of
     * sleeping; the finger moves from x=20 to 300 along the row's centre line.
     */
    private void swipeRight(int position) {
        ListView list = laidOutList();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, y, 0));
        idle();
    }

    /**
     * Reads only laid-out children, so rows scrolled out of view are not included.
     */
    private List<String> rowTexts() {
        ListView list = laidOutList();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText()
                    .toString());
        }
        return texts;
    }

    /**
     * Searches only the visible rows and fails the test when no row text starts with prefix.
     */
    private View rowStartingWith(String prefix) {
        ListView list = laidOutList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textView)).getText().toString()
                    .startsWith(prefix)) {
                return row;
            }
        }
        throw new AssertionError("no row " + prefix);
    }

    /**
     * Returns 0 for a row without a ColorDrawable background, so such a row compares as not gray.
     */
    private static int background(View row) {
        return row.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) row.getBackground()).getColor() : 0;
    }

    /**
     * Reads the list's empty view (android.R.id.empty), whose text tells which kind of empty
     * result was reached.
     */
    private String emptyText() {
        return ((TextView) shown().getView().findViewById(android.R.id.empty)).getText()
                .toString();
    }
}
