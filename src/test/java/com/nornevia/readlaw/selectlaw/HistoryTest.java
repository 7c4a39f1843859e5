/*
 * Checks the history screen opened from drawer row 5. Each law opened from the first list is
 * counted, and each row shows the core name and a count tag. The order menu switches the sorting,
 * and rows can be removed from a context menu. rows() joins the two texts of each laid-out child,
 * so it sees only what the ListView has laid out. The tests also check that counts outlive
 * dropStaticState() and a new start(), and that a full page of history ends in a reveal-more row.
 */
package com.nornevia.readlaw.selectlaw;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.law.LawDisplayerFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends AppTestCase {

    @Test
    public void historyListsOpenedLawsWithCounts() throws Exception {
        start();
        // Opens rows 1, 0, 2, 2, 2, 1 and backs out each time, giving 劳动法 2 views, 合同法 1 and 物权法
        // 3. The default order then runs from the most recently viewed law, as asserted below.
        for (int row : new int[] {1, 0, 2, 2, 2, 1}) {
            clickRow(row);
            activity.onBackPressed();
            idle();
        }
        selectDrawerRow(5);
        assertEquals(Arrays.asList("中华人民共和国劳动法 * 2", "中华人民共和国物权法 * 3", "中华人民共和国合同法 * 1"),
                rows());

        // Toggling order_by sorts by count, highest first. The item's title then offers the
        // viewing-time order back.
        menu().performIdentifierAction(R.id.order_by, 0);
        idle();
        assertEquals(Arrays.asList("中华人民共和国物权法 * 3", "中华人民共和国劳动法 * 2", "中华人民共和国合同法 * 1"),
                rows());
        assertEquals("按浏览时间排序", menu().findItem(R.id.order_by).getTitle());

        // Removing position 1 drops 劳动法. Clicking row 1, now 合同法, opens it again, so its count
        // becomes 2.
        contextItem(1, R.id.remove_from_history);
        assertEquals(Arrays.asList("中华人民共和国物权法 * 3", "中华人民共和国合同法 * 1"), rows());
        clickRow(1);
        assertTrue(shown() instanceof LawDisplayerFragment);

        // After the pause, static state is dropped and the app restarts. The history still lists
        // 合同法 * 2 first by viewing time and 物权法 * 3 after it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        dropStaticState();
        start();
        selectDrawerRow(5);
        assertEquals(Arrays.asList("中华人民共和国合同法 * 2", "中华人民共和国物权法 * 3"), rows());
    }

    @Test
    public void revealMoreRowOffersNoRemove() {
        start();
        // Records a view for each of the first 21 laws, one more than the 20 shown per page, so
        // position 20 becomes the reveal-more row.
        for (MetaInfo info : LawDataStore.getMetaInfoPage(0, 21)) {
            HistoryAdapter.recordView(info.ulid);
        }
        selectDrawerRow(5);
        ListView list = scrolledTo(20);
        assertEquals(1, list.getAdapter().getItemViewType(20));
        // showContextMenuForChild returns false for that row, so it offers no remove item.
        assertFalse(list.showContextMenuForChild(
                list.getChildAt(20 - list.getFirstVisiblePosition())));
    }

    /**
     * Only children currently laid out are read, each as core name, a space and the count tag.
     */
    private List<String> rows() {
        ListView list = laidOutList();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.law_corename_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.num_tag)).getText());
        }
        return texts;
    }
}
