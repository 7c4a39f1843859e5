/*
 * Manages the navigation drawer: its list of sections, the open/close toggle in the action bar and
 * the selected position. The host activity must implement NavigationDrawerCallbacks, which
 * onAttach checks, and must call setUp once the fragment is attached, because setUp supplies the
 * DrawerLayout, drawer view and toggle that other methods use. Selecting a row, whether by a tap
 * or on creation, clears the back stack, marks the row, closes the drawer and notifies the
 * activity. The selected position survives recreation through the saved state, and whether the
 * user has opened the drawer before is kept in default shared preferences.
 */
package com.nornevia.readlaw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.kfa.realaw.R;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Index of the selected drawer row; it starts at the first row and is restored from the saved
     * state bundle on recreation.
     */
    private int currentPosition = 0;

    /**
     * Loaded from preferences in onCreate and set to true by NavigationDrawerToggle the first time
     * the drawer opens; while it is false, setUp opens the drawer automatically.
     */
    boolean userLearnedDrawer;

    /**
     * Set when onCreate finds a saved state, which stops setUp from opening the drawer
     * automatically after recreation.
     */
    private boolean restoredFromState;

    private NavigationDrawerCallbacks callbacks;

    /**
     * Created in setUp; onConfigurationChanged and onOptionsItemSelected dereference it without a
     * null check, so they rely on setUp having run. SyncDrawerStateRunnable reads it too.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Stays null until setUp, so isDrawerOpen, selectItem and onCreateOptionsMenu check it before
     * use.
     */
    private DrawerLayout drawerLayout;

    /**
     * Found in setUp by the fragment id the activity passes; used to open, close and test the
     * drawer and to get the window token for hiding the keyboard.
     */
    private View drawerView;

    private ListView drawerListView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment contribute to the options menu, which onCreateOptionsMenu does only
        // while the drawer is open.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows a failed cast with a message naming the interface the activity must
            // implement.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on so the toggle's indicator stays in step with it.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so on a first install the drawer counts as never opened.
        userLearnedDrawer = PreferenceManager
                .getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(
                    "selected_navigation_drawer_position");
            restoredFromState = true;
        }

        // Notifies the activity on creation so its content matches the drawer: position 0 on a
        // first start, or the saved position after recreation. The list view does not exist yet at
        // this point, so its null check skips marking the row.
        selectItem(currentPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The fragment's menu is inflated and the action bar title reset only while the drawer is
        // open; when it is closed or not yet set up, nothing is added here.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.main, menu);
            restoreActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

        ActionBar supportActionBar = getSupportActionBar();
        // Titles and icon ids are parallel arrays of eight entries each, and the -1 entries at
        // index 2 and 4 get no icon. A row's index is the position sent to selectItem and on to
        // the activity, so reordering these arrays changes what each position means.
        drawerListView.setAdapter(new DrawerCellAdapter(
                supportActionBar.getThemedContext(),
                new String[] {
                        getString(R.string.title_featured),
                        getString(R.string.title_database_fts),
                        getString(R.string.title_database_ts),
                        getString(R.string.title_subject_sys),
                        getString(R.string.title_subject_user),
                        getString(R.string.title_viewed), getString(R.string.title_help),
                        getString(R.string.title_settings)},
                new int[] {
                        R.drawable.featured,
                        R.drawable.ic_action_search,
                        -1,
                        R.drawable.subject,
                        -1,
                        R.drawable.viewed,
                        R.drawable.info,
                        R.drawable.about }));

        // Marks the current row, which may have come from the saved state.
        drawerListView.setItemChecked(currentPosition, true);
        return drawerListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selectItem stops calling into an activity that is no longer attached.
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // When the toggle handles the tap that opens or closes the drawer, the soft keyboard is
        // hidden through the drawer view's window token and the item counts as handled.
        if (drawerToggle.onOptionsItemSelected(item)) {

            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    /**
     * The back stack is emptied before the activity is told about the new position, so the
     * callback runs on a cleared stack. Each step that uses a view or the callbacks checks for
     * null, so the method also works before onCreateView or setUp and after onDetach.
     */
    void selectItem(int position) {
        // Switches the toggle back to its drawer indicator; this does nothing before setUp creates
        // the toggle.
        setDrawerIndicatorEnabled(true);

        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack, and the pop
        // happens immediately rather than being scheduled.
        getActivity().getSupportFragmentManager().popBackStackImmediate(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        currentPosition = position;

        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }

        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    private ActionBar getSupportActionBar() {
        // Casts the host to ActionBarActivity, so any other host activity fails here with a
        // ClassCastException.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Called by the activity with the id of this fragment's view inside the drawer layout; this
     * wires the action bar home button to the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        drawerToggle = new NavigationDrawerToggle(
                this,
                getActivity(),
                this.drawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Opens the drawer on its own only when the user has never opened it and the fragment was
        // not restored from saved state.
        if (!userLearnedDrawer && !restoredFromState) {
            this.drawerLayout.openDrawer(drawerView);
        }

        // Posting defers syncState until the drawer layout's queue runs it, after this setup has
        // finished.
        this.drawerLayout.post(new SyncDrawerStateRunnable(this));
        // Registers the toggle as the drawer listener so its opened and closed callbacks run on
        // each drawer change.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    public void setDrawerIndicatorEnabled (boolean enabled) {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    public boolean isDrawerOpen() {
        // Returns false whenever setUp has not run yet.
        return drawerLayout != null &&
                drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Shows the title, sets standard navigation mode and puts the app name in the action bar.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }
}
