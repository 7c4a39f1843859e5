/*
 * Exercises subject lists in four places: read-only system subjects from drawer row 3, editable
 * personal subjects from drawer row 4, the add-to-subject screen opened from a law, and the
 * Subject tree held by SubjectManager. Names are typed into AlertDialogs that answer() finds by
 * title. Persistence is checked by calling dropStaticState() and start() again, then reading the
 * screens or LawDataStore.loadSubjects(). loadSubjects() returns a single root whose children are
 * the personal subjects, which storedLawIds and the size checks rely on.
 */
package com.nornevia.readlaw.subject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.law.AddToSubjectFragment;
import com.nornevia.readlaw.law.LawDisplayerFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubjectTest extends AppTestCase {

    /**
     * System subjects show no add item and no context menu. Their rows nest: row 2 under 合同专题 is
     * the sub-subject 买卖合同, which holds two laws.
     */
    @Test
    public void systemSubjectsDescendToLaws() {
        start();
        selectDrawerRow(3);
        assertEquals("系统专题", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("合同专题", "劳动专题", "物业专题"), rows());
        assertNull(menu().findItem(R.id.add_new_subject));
        assertFalse(laidOutList().showContextMenuForChild(laidOutList().getChildAt(0)));

        clickRow(0);
        assertEquals(Arrays.asList("中华人民共和国合同法",
                "最高人民法院关于适用《中华人民共和国合同法》若干问题的解释（一）", "买卖合同"), rows());
        clickRow(2);
        assertEquals("买卖合同", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("最高人民法院关于审理买卖合同纠纷案件适用法律问题的解释", "零售商促销行为管理办法"),
                rows());
        clickRow(1);
        assertTrue(shown() instanceof LawDisplayerFragment);
        // The chosen law's ulid reaches LawDisplayerFragment in its arguments under the key ULID.
        assertEquals(1610612738, shown().getArguments().getInt("ULID"));
    }

    @Test
    public void mySubjectsAreEditedAndPersist() throws Exception {
        start();
        selectDrawerRow(4);
        clickMenuItem(R.id.add_new_subject);
        answer("输入子专题名称", "租房");
        // The rename dialog opens pre-filled with the current name, which is checked before it is
        // replaced.
        contextItem(0, R.id.edit_subject_name);
        assertEquals("租房", input(dialog("修改此专题名称")).getText().toString());
        answer("修改此专题名称", "租赁");
        assertEquals(Arrays.asList("租赁"), rows());

        clickRow(0);
        clickMenuItem(R.id.add_new_lawmember);
        // The law picker pages like the featured list: 21 rows with the reveal-more row at 20,
        // then 24 after clicking it.
        assertEquals(21, list().getCount());
        clickRow(20);
        assertEquals(24, list().getCount());
        // Row 0 is ticked once. Row 1 is clicked twice, so its tick goes on and then off again.
        clickRow(0);
        clickRow(1);
        clickRow(1);
        assertTrue(checked(0));
        assertFalse(checked(1));
        submitSearch("工伤");
        assertEquals(Arrays.asList("工伤保险条例"), rows());
        // Picking the searched law also adds it. Two backs leave the search and the picker, and
        // the subject lists both laws in the order they were added.
        clickRow(0);
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("中华人民共和国合同法", "工伤保险条例"), rows());
        contextItem(0, R.id.delete_subject_member);
        assertEquals(Arrays.asList("工伤保险条例"), rows());

        // After a restart, the renamed subject and its one remaining law are read back, and
        // loadSubjects() still holds a single root.
        dropStaticState();
        start();
        selectDrawerRow(4);
        assertEquals(Arrays.asList("租赁"), rows());
        clickRow(0);
        assertEquals(Arrays.asList("工伤保险条例"), rows());
        assertEquals(1, LawDataStore.loadSubjects().size());
    }

    @Test
    public void selectLawRevealMoreRowBelongsToTheReopenedApp() {
        // Opens the law picker in two separate start() runs. The reveal-more row seen last must
        // belong to the current activity.
        for (int run = 0; run < 2; run++) {
            start();
            selectDrawerRow(4);
            clickMenuItem(R.id.add_new_lawmember);
            scrolledTo(20);
        }
        ListView list = list();
        assertEquals(activity, list.getChildAt(20 - list.getFirstVisiblePosition()).getContext());
    }

    @Test
    public void addLawToMySubjectsFromLawScreen() throws Exception {
        start();
        clickRow(0);
        clickMenuItem(R.id.add_to_subject);
        assertTrue(shown() instanceof AddToSubjectFragment);
        clickMenuItem(R.id.create_new_subject);
        // A name of only spaces creates no subject, so the list stays empty.
        answer("输入新专题名称", "  ");
        assertEquals(0, list().getCount());
        clickMenuItem(R.id.create_new_subject);
        answer("输入新专题名称", "合同");
        assertEquals(Arrays.asList("合同"), rows());
        assertFalse(list().isItemChecked(0));
        // A new subject starts unticked. Ticking it stores the open law, which is read back as id
        // 1 after the restart below.
        clickRow(0);
        assertTrue(list().isItemChecked(0));

        dropStaticState();
        start();
        clickRow(0);
        clickMenuItem(R.id.add_to_subject);
        assertTrue(list().isItemChecked(0));
        assertEquals(Arrays.asList(1), storedLawIds());
        // Unticking removes the id again and leaves the subject's item list empty.
        clickRow(0);
        assertFalse(list().isItemChecked(0));
        assertEquals(Arrays.asList(), storedLawIds());
    }

    /**
     * Subjects made with createSubject sit at the top level, while the nested Subject and law ids
     * are added straight onto the tree. getFlatSubjects lists the tree depth first and prefixes a
     * child's title with one U+3000 space.
     */
    @Test
    public void subjectTreesKeepNestingAndOrder() throws Exception {
        start();
        Subject first = SubjectManager.createSubject("甲");
        Subject nested = new Subject("甲一");
        first.add(nested);
        nested.add(3);
        first.add(1);
        SubjectManager.createSubject("乙");

        dropStaticState();
        List<String> titles = new ArrayList<>();
        for (Object subject : SubjectManager.getFlatSubjects()) {
            titles.add(((Subject) subject).getDisplayTitle());
        }
        assertEquals(Arrays.asList("甲", "\u3000甲一", "乙"), titles);
        // With true, findByPath walks positions among the personal subjects; with false, among the
        // system ones. Position 1 under 甲 is the id 1 added after 甲一.
        assertEquals(Arrays.asList(3), SubjectManager.findByPath(path(0, 0), true).getItemIds());
        assertEquals(1, SubjectManager.findByPath(path(0), true).getAllChildren().get(1));
        assertEquals(1, LawDataStore.loadSubjects().size());

        Subject system = SubjectManager.findByPath(path(2, 3), false);
        assertEquals("房屋质量", system.title);
        assertEquals(Arrays.asList(1610612740, 536870916), system.getItemIds());
    }

    /**
     * Returns the item ids of the first personal subject under the root that loadSubjects()
     * returns.
     */
    private static List storedLawIds() {
        Subject root = (Subject) LawDataStore.loadSubjects().get(0);
        return ((Subject) root.getAllChildren().get(0)).getItemIds();
    }

    /**
     * Wraps the positions in a new ArrayList, the argument type findByPath takes here.
     */
    private static ArrayList path(Integer... positions) {
        return new ArrayList(Arrays.asList(positions));
    }

    /**
     * Tries law_corename_text, then textView, then android.R.id.text1, since law, subject and
     * plain rows use different layouts. A row with none of these ids throws NullPointerException.
     */
    private List<String> rows() {
        ListView list = laidOutList();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.law_corename_text);
            if (text == null) {
                text = (TextView) row.findViewById(R.id.textView);
            }
            if (text == null) {
                text = (TextView) row.findViewById(android.R.id.text1);
            }
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private boolean checked(int position) {
        return ((CheckBox) laidOutList().getChildAt(position)
                .findViewById(R.id.checkBox)).isChecked();
    }


    /**
     * The Robolectric shadow returns the view set on the dialog, which these dialogs use for their
     * EditText.
     */
    private static EditText input(AlertDialog dialog) {
        return (EditText) shadowOf(dialog).getView();
    }

    /**
     * Finds the dialog by its title, types the text and presses the positive button. It then idles
     * so the list is updated before the next step.
     */
    private static void answer(String title, String text) {
        AlertDialog dialog = dialog(title);
        input(dialog).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
