/*
 * Robolectric tests of the law reader. They open a law from the featured list and check its tree
 * as the flat text of the list rows. They cover expanding, collapsing, swipe-to-collapse, copying
 * through the context menu, and the in-law search that ranks articles, highlights terms and marks
 * hits in gray once the tree is reopened. The helpers synthesize touch gestures on laid-out rows
 * and read list items or row views. Further tests cover the metadata page with and without the
 * backend, the pay challenge for refused content, and LawNode.parse on a small inline tree.
 */
package com.nornevia.readlaw.law;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.selectlaw.HistoryAdapter;
import com.nornevia.readlaw.ui.RestoreFragment;
import com.nornevia.readlaw.ui.SubscribeFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LawReaderTest extends AppTestCase {

    private static final String SECTION_1 = "第一节　不动产登记";

    /**
     * Waits until the shown fragment is a LawDisplayerFragment whose loaded flag is set, so the
     * list holds the law's tree and not a placeholder.
     */
    private LawDisplayerFragment waitForLaw() {
        waitFor(() -> shown() instanceof LawDisplayerFragment
                && ((LawDisplayerFragment) shown()).loaded);
        return (LawDisplayerFragment) shown();
    }

    /**
     * Reads the adapter's items rather than the row views, so it also counts rows that are not
     * laid out on screen.
     */
    private List<String> rows() {
        ListAdapter adapter = list().getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((LawNode) adapter.getItem(i)).text);
        }
        return texts;
    }

    /**
     * Maps nodes to their articleNumber in list order, so search ranking can be compared as a list
     * of numbers.
     */
    private List<Integer> articles(List nodes) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (Object node : nodes) {
            numbers.add(((LawNode) node).articleNumber);
        }
        return numbers;
    }

    /**
     * ListView children cover only the visible rows, so the adapter position is shifted by the
     * first visible position; for example, position 5 with first visible 2 is child 3.
     */
    private View rowView(int position) {
        ListView list = laidOutList();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Every event of one gesture shares downTime, and y is the vertical centre of the row, so all
     * events land on the same row.
     */
    private MotionEvent touch(long downTime, int action, float x, View row) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x,
                row.getTop() + row.getHeight() / 2f, 0);
    }

    /**
     * The finger moves from x=20 through 170 to 320, a 300-pixel drag to the right. The 20 ms
     * sleeps give the events increasing timestamps.
     */
    private void swipeRight(int position) {
        View row = rowView(position);
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 20, row));
        SystemClock.sleep(20);
        list().dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 170, row));
        SystemClock.sleep(20);
        list().dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 320, row));
        idle();
    }

    /**
     * Holding the down event while the main looper runs 500 ms past the long-press timeout lets
     * the long press fire before the up event, which opens the row's context menu.
     */
    private void longPress(int position) {
        View row = rowView(position);
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 20, row));
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        list().dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 20, row));
        idle();
    }

    /**
     * Idles first so the fragment's view exists. The challenge view is looked up once and then
     * polled until it becomes visible.
     */
    private View waitForChallenge() {
        idle();
        View challenge = shown().getView().findViewById(R.id.challenge_to_pay);
        waitFor(() -> challenge.getVisibility() == View.VISIBLE);
        return challenge;
    }

    /**
     * Waits for an adapter before laying out, then reads each visible row as "title=value" from
     * tvTitle and tvValue.
     */
    private List<String> metaRows() {
        waitFor(() -> list().getAdapter() != null);
        ListView list = laidOutList();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.tvTitle)).getText() + "="
                    + ((TextView) row.findViewById(R.id.tvValue)).getText());
        }
        return texts;
    }

    @Test
    public void readLawTreeExpandsCollapsesCopiesAndIsCounted() {
        start();
        clickRow(0);
        waitForLaw();
        List<String> top = Arrays.asList("中华人民共和国合同法", "第一章　总则", "第二章　合同的订立");
        assertEquals(top, rows());

        // Row 1 is the first chapter: expanding it adds six rows (3 → 9) with the first article at
        // index 2, and a second tap collapses it back to the three top rows.
        clickRow(1);
        assertEquals(9, rows().size());
        assertTrue(rows().get(2).startsWith("第一条"));
        clickRow(1);
        assertEquals(top, rows());
        // The expand menu item opens the whole tree (15 rows), and collapse returns to the three
        // top rows.
        clickMenuItem(R.id.expand);
        assertEquals(15, rows().size());
        clickMenuItem(R.id.collapse);
        assertEquals(top, rows());

        // Expanding chapter two puts its articles at rows 3 onward; row 5 is the article copied
        // below.
        clickRow(2);
        longPress(5);
        // The copy item is delivered straight to the activity as a context-menu selection after
        // the long press on row 5.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.copy_item));
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(rows().get(5).startsWith("第九条"));
        assertEquals(rows().get(5), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Opening law 1 once counts one view for it in HistoryAdapter.viewCounts, and a log entry
        // starts with the EnterOneLaw ordinal followed by the law id as a string.
        assertEquals(1, HistoryAdapter.viewCounts.get(1));
        List entered = Arrays.asList(UserAction.EnterOneLaw.ordinal(), "1");
        assertTrue(LawDataStore.loadLogs().stream()
                .anyMatch(entry -> ((List) entry).subList(0, 2).equals(entered)));
    }

    @Test
    public void nestedSectionsShowUnderChapterAndSwipeCollapsesParent() {
        start();
        clickRow(2);
        waitForLaw();
        assertEquals(Arrays.asList("中华人民共和国物权法", "第一章　基本原则",
                "第二章　物权的设立、变更、转让和消灭", SECTION_1, "第二节　动产交付"), rows());

        // Row 3 is section one inside chapter two; expanding it adds three rows (5 → 8).
        clickRow(3);
        assertEquals(8, rows().size());
        // Row 5 is an article inside section one. Swiping it collapses that section back to 5
        // rows, and the section stays at row 3.
        swipeRight(5);
        assertEquals(5, rows().size());
        assertEquals(SECTION_1, rows().get(3));
        // Swiping the section itself collapses chapter two, which leaves the three top rows.
        // Swiping the already collapsed first chapter at row 1 changes nothing.
        swipeRight(3);
        assertEquals(3, rows().size());
        swipeRight(1);
        assertEquals(3, rows().size());
    }

    @Test
    public void searchInLawRanksHighlightsAndOpensTree() throws Exception {
        start();
        clickRow(0);
        LawDisplayerFragment law = waitForLaw();

        // A bare number finds only the article with that number.
        submitSearch("3");
        waitFor(() -> list().getAdapter() == law.searchAdapter);
        assertEquals(Arrays.asList(3), articles(law.searchAdapter));

        // The pause keeps the two submissions more than a second apart.
        Thread.sleep(1100);
        submitSearch("书面 订立");
        waitFor(() -> list().getAdapter() == law.searchAdapter && law.searchAdapter.size() > 1);
        // Both terms must match; articles 8, 4, 7, 9 and 10 come back in that ranked order, not in
        // article order.
        assertEquals(Arrays.asList(8, 4, 7, 9, 10), articles(law.searchAdapter));
        // The top hit's text carries one ForegroundColorSpan per matched term, and the covered
        // substrings are exactly the two query terms.
        Spanned hit = (Spanned) ((TextView) rowView(0).findViewById(R.id.textView)).getText();
        Set<String> highlighted = new HashSet<String>();
        for (ForegroundColorSpan span : hit.getSpans(0, hit.length(), ForegroundColorSpan.class)) {
            highlighted.add(hit.subSequence(hit.getSpanStart(span), hit.getSpanEnd(span)).toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("书面", "订立")), highlighted);

        // Tapping a hit leaves search mode and shows the full 15-row tree. All 15 rows are laid
        // out, so every row's background can be checked.
        clickRow(0);
        assertFalse(law.searchMode);
        assertEquals(15, rows().size());
        ListView list = laidOutList();
        assertEquals(15, list.getChildCount());
        for (int i = 0; i < 15; i++) {
            LawNode node = (LawNode) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            Drawable background = list.getChildAt(i).getBackground();
            boolean gray = background instanceof ColorDrawable
                    && ((ColorDrawable) background).getColor() == Color.GRAY;
            // Rows are gray exactly when their article is one of the search hits; the row text is
            // used as the assertion message.
            assertEquals(node.text, Arrays.asList(4, 7, 8, 9, 10).contains(node.articleNumber),
                    gray);
        }
    }

    @Test
    public void searchItemsFallsBackFromNumbersAndRanksOnlyArticles() {
        start();
        clickRow(0);
        LawDisplayerFragment law = waitForLaw();
        // "12" matches article 12; "99" matches no article and yields an empty list. A text query
        // returns only article nodes, ranked.
        assertEquals(Arrays.asList(12), articles(law.searchItems("12")));
        assertEquals(Arrays.asList(), articles(law.searchItems("99")));
        assertEquals(Arrays.asList(4, 7, 8, 9, 10), articles(law.searchItems("订立")));
    }

    @Test
    public void metaInfoShowsFiveRowsAndBlanksWithoutServer() throws Exception {
        start();
        clickRow(0);
        waitForLaw();
        clickMenuItem(R.id.info);
        assertTrue(shown() instanceof MetaInfoFragment);
        assertEquals(Arrays.asList("法规名称=中华人民共和国合同法", "颁布机构=全国人民代表大会",
                "效力级别=法律", "效力状况=已失效", "生效时间=1999-10-01"), metaRows());

        // Law 9 opens with the pay challenge, yet its metadata still fills all five rows.
        activity.openLaw(9, true);
        waitForChallenge();
        clickMenuItem(R.id.info);
        assertEquals(Arrays.asList("法规名称=中华人民共和国劳动合同法", "颁布机构=全国人民代表大会常务委员会",
                "效力级别=法律", "效力状况=已被修改", "生效时间=2013-07-01"), metaRows());

        // With the backend stopped, law 10 shows the network toast, and the metadata page keeps
        // its five titles with empty values.
        withBackendStopped(() -> {
            activity.openLaw(10, true);
            waitFor(() -> "网络不畅，稍候再试".equals(ShadowToast.getTextOfLatestToast()));
            clickMenuItem(R.id.info);
            assertEquals(Arrays.asList("法规名称=", "颁布机构=", "效力级别=", "效力状况=", "生效时间="),
                    metaRows());
        });
    }

    @Test
    public void refusedContentShowsPayChallengeLeadingToSubscribeAndRestore() {
        start();
        // The refused law shows the challenge; its subscribe button opens SubscribeFragment, and
        // after Back the challenge is shown again, and restore opens RestoreFragment.
        activity.openLaw(9, true);
        waitForChallenge().findViewById(R.id.button_subscribe).performClick();
        idle();
        assertTrue(shown() instanceof SubscribeFragment);

        activity.onBackPressed();
        waitForChallenge().findViewById(R.id.button_restore).performClick();
        idle();
        assertTrue(shown() instanceof RestoreFragment);
    }

    @Test
    public void parseReadsLevelsBoldArticleNumbersAndChildren() throws Exception {
        // Attribute l is read as a level digit, an optional b for bold, and an article number. For
        // example, "2b12" gives level 2, bold, article 12; "25" gives level 2, article 5, not
        // bold; "1x" gives level 1, bold, no article (-1). Nodes come back flattened in document
        // order with index equal to position.
        List nodes = LawNode.parse("<n l=\"0\"><t>法</t><n l=\"1\"><t>第一章</t>"
                + "<n l=\"2b12\"><t>第十二条</t></n><n l=\"25\"><t>第一节</t>"
                + "<n l=\"3b13\"><t>第十三条</t></n></n></n><n l=\"1x\"><t>附则</t></n></n>", 7);
        int[] levels = {0, 1, 2, 2, 3, 1};
        boolean[] bold = {false, false, true, false, true, true};
        int[] numbers = {-1, -1, 12, 5, 13, -1};
        // Only the first chapter (index 1) and the section (index 3) start expanded; the root and
        // the leaves do not.
        boolean[] expanded = {false, true, false, true, false, false};
        assertEquals(6, nodes.size());
        for (int i = 0; i < 6; i++) {
            LawNode node = (LawNode) nodes.get(i);
            assertEquals(i, node.index);
            assertEquals(levels[i], node.level);
            assertEquals(bold[i], node.isBold);
            assertEquals(numbers[i], node.articleNumber);
            assertEquals(expanded[i], node.expanded);
        }
        // The first chapter's children are article 12 and the section; article 13 belongs to the
        // section, not to the chapter.
        assertEquals(2, ((LawNode) nodes.get(1)).children.size());
    }
}
