/*
 * Base for app tests that drive MainActivity under Robolectric against a local BackendStub serving
 * stubs/server/data. The static block starts the backend once per test JVM and hands its RPC URL
 * to the app through a system property. dropStaticState clears the app's cached static state
 * before each test. The helpers imitate user steps (drawer taps, row clicks, menu items, searches,
 * context menus) and idle the main looper after each step, so posted UI work has run before any
 * assertion.
 */
package com.nornevia.readlaw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.selectlaw.HistoryAdapter;
import com.nornevia.readlaw.stubs.BackendStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity under Robolectric against the stubs/ backend stand-in, which runs once per
 * test JVM and is named to the app through the readlaw.rpc.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Reassigned by withBackendStopped, so tests should read this field each time rather than keep
     * their own reference.
     */
    protected static BackendStub backend;

    protected MainActivity activity;

    private static final File BACKEND_DATA = new File("stubs/server/data");

    static {
        try {
            // withBackendStopped later reads the RPC port in use through rpcPort and passes it
            // back in this position.
            backend = BackendStub.start(BACKEND_DATA, 0, 0);
        } catch (Exception e) {
            // Failing here fails class initialization, so every test in the class errors instead
            // of running without a backend.
            throw new IllegalStateException(e);
        }
        // Set after start, so the URL names the backend that is already running.
        System.setProperty("readlaw.rpc.url", backend.rpcUrl());
    }

    /**
     * Each test starts as after a process start: the app's static state is dropped.
     */
    @Before
    public void dropStaticState() throws Exception {
        // Reflection is needed because these fields are private statics; a renamed field makes
        // getDeclaredField throw NoSuchFieldException and fails every test.
        setStatic("com.nornevia.readlaw.subject.SubjectManager", "systemRoot", null);
        setStatic("com.nornevia.readlaw.subject.SubjectManager", "userRoot", null);
        setStatic("com.nornevia.readlaw.auth.AccountManager", "account", null);
        setStatic("com.nornevia.readlaw.auth.AccountManager", "deviceId", null);
        setStatic("com.nornevia.readlaw.auth.License", "expiryDate", null);
        setStatic("com.nornevia.readlaw.auth.License", "state", null);
        setStatic("com.nornevia.readlaw.datasource.LawDataStore", "metaInfoCount", -1);
        setStatic("com.nornevia.readlaw.datasource.LawDataStore", "updateSteps", null);
    }

    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field; for an int field, a boxed value such as -1 is
        // unboxed.
        field.set(null, value);
    }

    /**
     * Starts the app as a user does and waits for its first screen.
     */
    protected MainActivity start() {
        // setup drives the activity through create, start, resume and visible, so onCreate has
        // opened the stores and started the update checks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs after onCreate has opened the databases, which loadHistory reads.
        HistoryAdapter.viewCounts = LawDataStore.loadHistory();
        idle();
        return activity;
    }

    /**
     * Runs the main looper's tasks, the menu rebuild among them.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until condition holds, for work done on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows 15 seconds. Each round runs the posted tasks, then sleeps 20 ms to give
        // background threads time to progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs any tasks the finished work posted.
        idle();
    }

    /**
     * Taps a drawer row and lets the drawer's closing slide run to its end.
     */
    protected void selectDrawerRow(int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        shadowOf(drawer).performItemClick(position);
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // At most 100 steps of 20 ms, about two seconds of animation; computeScroll advances the
        // drawer's slide at each step.
        for (int i = 0; i < 100 && drawerLayout.isDrawerVisible(drawer); i++) {
            drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        idle();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected ListView list() {
        // Expects the shown fragment's view to hold a ListView with id android.R.id.list;
        // otherwise the cast or the null view fails.
        return (ListView) shown().getView().findViewById(android.R.id.list);
    }

    /**
     * Lays the shown list out, so that its rows exist as views.
     */
    protected ListView laidOutList() {
        ListView list = list();
        // A fixed 480 by 8000 pixel size lays out many rows at once, so later calls can take a
        // row's view by its position among the children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /**
     * Lays the shown list out in the app's window and scrolls it until position is on screen.
     */
    protected ListView scrolledTo(int position) {
        ListView list = list();
        list.requestLayout();
        idle();
        // setSelection runs only when position is off screen, so a row that is already visible is
        // not moved.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        return list;
    }

    protected void clickRow(int position) {
        ListView list = scrolledTo(position);
        // getChildAt counts only the visible children, hence the offset: with row 10 first
        // visible, position 12 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                position, list.getItemIdAtPosition(position));
        idle();
    }

    protected Menu menu() {
        // The support action bar is a Toolbar with appcompat's action_bar id; its menu holds the
        // items that pages add.
        Toolbar toolbar = (Toolbar) activity.findViewById(
                android.support.v7.appcompat.R.id.action_bar);
        return toolbar.getMenu();
    }

    protected void clickMenuItem(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * Types query into the shown page's search item and submits it.
     */
    protected void submitSearch(String query) {
        SearchView searchView = (SearchView) menu().findItem(R.id.search).getActionView();
        // Submitting twice within one second on the law-select page lets LawSelectQueryListener
        // drop the second submit.
        searchView.setQuery(query, true);
        idle();
    }

    /**
     * Runs action while the backend stand-in is down, then starts it again on its RPC port.
     */
    protected static void withBackendStopped(Runnable action) throws Exception {
        // The port is kept before stop so that the restarted backend listens where the app's RPC
        // URL already points.
        int rpcPort = backend.rpcPort();
        backend.stop();
        try {
            action.run();
        } finally {
            // finally restarts the backend even when action throws, so later tests still find it
            // running.
            backend = BackendStub.start(BACKEND_DATA, rpcPort, 0);
        }
    }

    /**
     * The showing AlertDialog titled title, or null.
     */
    protected static AlertDialog dialog(String title) {
        AlertDialog found = null;
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            // Titles are compared as strings; if several showing dialogs match, the one shown last
            // wins.
            if (shownDialog instanceof AlertDialog && shownDialog.isShowing() && title.equals(
                    String.valueOf(shadowOf((AlertDialog) shownDialog).getTitle()))) {
                found = (AlertDialog) shownDialog;
            }
        }
        return found;
    }

    /**
     * Long-presses a row of the shown list and picks itemId from the context menu it opens.
     */
    protected void contextItem(int position, int itemId) {
        ListView list = laidOutList();
        // Takes child index position as the row, which holds after laidOutList while the list
        // starts at row 0.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        // The context menu shows as the latest dialog; its list items are MenuItems, matched here
        // by id.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        fail("no context item " + itemId);
    }
}
