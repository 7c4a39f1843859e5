/*
 * Hosts the whole app: onCreate opens the data stores and account state, wires the navigation
 * drawer, starts background app and data update checks, and offers renewal when the license nears
 * expiry. A drawer selection replaces the container's fragment without a back stack entry, while
 * showFragment, openLaw and selectPage push sub-pages onto the back stack. A back press goes first
 * to the shown law, featured or law-select page, and the drawer indicator comes back once the
 * stack is empty. Update checks run on new threads and report back through the notify and
 * on…Finished methods, which share the one checkDialog field.
 */
package com.nornevia.readlaw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.auth.License;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.help.HelpPageFragment;
import com.nornevia.readlaw.help.PageSelectListener;
import com.nornevia.readlaw.law.LawDisplayerFragment;
import com.nornevia.readlaw.search.LawSearchFragment;
import com.nornevia.readlaw.selectlaw.FeaturedFragment;
import com.nornevia.readlaw.selectlaw.HistoryAdapter;
import com.nornevia.readlaw.selectlaw.HistoryFragment;
import com.nornevia.readlaw.selectlaw.LawSelectFragment;
import com.nornevia.readlaw.subject.OnSubjectMemberSelectedListener;
import com.nornevia.readlaw.subject.SubjectDisplayerFragment;
import com.nornevia.readlaw.ui.SettingsFragment;
import com.kfa.realaw.R;

import java.util.ArrayList;

/**
 * The app's only activity: a drawer of eight sections over one fragment container. Sub-pages are
 * stacked on the back stack, with the drawer indicator off while one shows.
 */
public class MainActivity extends ActionBarActivity implements NavigationDrawerCallbacks,
        OnSubjectMemberSelectedListener, PageSelectListener {

    /**
     * Background of the law text cells.
     */
    public static int cellBackgroundColor = Color.WHITE;

    /**
     * Section titles, by drawer row.
     */
    private static final int[] SECTION_TITLES = {R.string.title_featured,
            R.string.title_database_fts, R.string.title_database_ts, R.string.title_subject_sys,
            R.string.title_subject_user, R.string.title_viewed, R.string.title_help,
            R.string.title_settings};

    /**
     * Set in onCreate from the layout's drawer fragment; the indicator switches and isDrawerOpen
     * all go through it.
     */
    private NavigationDrawerFragment navigationDrawerFragment;

    /**
     * The title of the section last attached.
     */
    private CharSequence sectionTitle;

    /**
     * Shown while an update check started by the user runs.
     */
    private ProgressDialog checkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stores, accounts and license are set up before super.onCreate, so any fragments it
        // recreates from savedInstanceState find them ready.
        LawDataStore.openDatabases(this);
        AccountManager.initialize(this);
        License.initialize();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // setUp hands the drawer its DrawerLayout; isDrawerOpen and the indicator switches use the
        // drawer fragment after this call.
        navigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Both checks are silent here, so no progress dialog shows. Each runs on its own new
        // thread, so onCreate does not wait for them.
        checkAppUpdate(true);
        checkDataUpdate(true);

        // The renewal dialog shows over the first screen; both button listeners receive the
        // activity.
        if (License.isExpiringSoon()) {
            new AlertDialog.Builder(this)
                    .setTitle("授权即将到期")
                    .setMessage("您的授权将于" + License.getExpiryText() + "到期，是否续订？")
                    .setPositiveButton("续订", new BuyClickListener(this))
                    .setNeutralButton("以后再说", new NeutralClickListener(this))
                    .show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // View counts are written on every pause, since the process may be killed after onPause
        // without further callbacks.
        HistoryAdapter.saveCounts();
    }

    /**
     * Each position matches SECTION_TITLES. Position 0 is featured laws, 1 and 2 the two search
     * pages, 3 and 4 the system and user subjects, 5 history and 6 help; any other value opens
     * settings. The chosen page replaces the container without a back stack entry.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Bundle args = new Bundle();
        args.putInt("section_number", position);
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FeaturedFragment();
                break;
            case 1:
                fragment = LawSearchFragment.newInstance(false, args);
                break;
            case 2:
                fragment = LawSearchFragment.newInstance(true, args);
                break;
            case 3:
                // Case 4 differs only in the flag, which selects the user's subject tree instead
                // of the system one.
                fragment = SubjectDisplayerFragment.newInstance(new ArrayList(), false);
                break;
            case 4:
                fragment = SubjectDisplayerFragment.newInstance(new ArrayList(), true);
                break;
            case 5:
                fragment = new HistoryFragment();
                break;
            case 6:
                // Help shows a chooser dialog instead of a page. Picking row which pushes that
                // help page through selectPage, and the return skips the container replacement
                // below, so the current section stays shown.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_help)
                        .setItems(R.array.help_pages, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectPage(which);
                            }
                        })
                        .show();
                return;
            default:
                fragment = new SettingsFragment();
                break;
        }
        // A factory that already set its own arguments keeps them; other pages get args with
        // section_number.
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        }
        // Lets the page add its own items to the action bar.
        fragment.setHasOptionsMenu(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * number indexes SECTION_TITLES, so a value outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException. The title is kept in sectionTitle so onCreateOptionsMenu can
     * restore it after the drawer closes.
     */
    public void onSectionAttached(int number) {
        sectionTitle = getString(SECTION_TITLES[number]);
        getSupportActionBar().setTitle(sectionTitle);
    }

    /**
     * The open drawer shows the app's name; once it closes, the section's title is put back. A
     * page that sets its own title does so after this.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isDrawerOpen()) {
            getSupportActionBar().setTitle(sectionTitle);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void selectPage(int which) {
        showFragment(HelpPageFragment.newInstance(which));
    }

    @Override
    public void onSubjectMemberSelected(Object member, boolean isUserDefined) {
        // member is either a path list, which opens another subject level as a sub-page, or a law
        // id, which opens that law. Any other type throws ClassCastException at the Integer cast.
        if (member instanceof ArrayList) {
            showFragment(SubjectDisplayerFragment.newInstance((ArrayList) member, isUserDefined));
        } else {
            openLaw((Integer) member, true);
        }
    }

    /**
     * Shows fragment as a sub-page; back returns to the page before it.
     */
    public void showFragment(Fragment fragment) {
        // The back stack entry is unnamed, so popping it returns to exactly the page that was
        // shown before.
        fragment.setHasOptionsMenu(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    public void openLaw(int lawId, boolean firstTime) {
        // All three law openers end in openLawNodes, with null for the parts not given.
        openLawNodes(lawId, null, null, firstTime);
    }

    public void openLaw(int lawId, String preparedContent, boolean firstTime) {
        openLawNodes(lawId, preparedContent, null, firstTime);
    }

    public void openLawNodes(int lawId, String preparedContent, ArrayList highlightedNodeIds,
                             boolean firstTime) {
        // Every value is passed to LawDisplayerFragment unchanged; highlightedNodeIds may be null.
        showFragment(LawDisplayerFragment.newInstance(lawId, preparedContent, highlightedNodeIds,
                firstTime));
    }

    public void enterSubPage() {
        // Turns the drawer toggle off for a sub-page; onBackPressed turns it back on through
        // leaveSubPage once the back stack is empty.
        navigationDrawerFragment.setDrawerIndicatorEnabled(false);
    }

    public void leaveSubPage() {
        navigationDrawerFragment.setDrawerIndicatorEnabled(true);
    }

    public boolean isDrawerOpen() {
        return navigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public void onBackPressed() {
        // The shown page may consume back itself. Only if none of the three page types handles it
        // does the activity pop the back stack, or finish when the stack is empty.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof LawDisplayerFragment && ((LawDisplayerFragment) shown).handleBack()
                || shown instanceof FeaturedFragment && ((FeaturedFragment) shown).handleBack()
                || shown instanceof LawSelectFragment && ((LawSelectFragment) shown).handleBack()) {
            return;
        }
        super.onBackPressed();
        // Zero entries means a section page shows again, so the drawer indicator returns.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            leaveSubPage();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showAlert(String title, String message, String button) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DismissClickListener(this))
                .show();
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Same 1.0 default that getDataVersion uses when nothing is stored.
            return "1.0";
        }
    }

    /**
     * The app version laws.dat was last copied from the assets with.
     */
    public String getDataVersion() {
        // Returns 1.0 when DATA_LOADED_APP_VERSION was never written.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString("DATA_LOADED_APP_VERSION", "1.0");
    }

    public String getAnalyticsInfo() {
        // For app version 2.3 and data version 2.1 this yields "app 2.3, data 2.1".
        return "app " + getAppVersion() + ", data " + getDataVersion();
    }

    public void checkAppUpdate(boolean silent) {
        if (!silent) {
            // When the check is not silent, a non-cancelable, indeterminate progress dialog shows
            // until onAppUpdateCheckFinished dismisses it.
            checkDialog = ProgressDialog.show(this, null, "正在检查更新", true, false, null);
        }
        new Thread(new CheckUpdateRunnable(this, silent)).start();
    }

    public void checkDataUpdate(boolean silent) {
        if (!silent) {
            // Follows the same pattern as checkAppUpdate, and keeps its dialog in the same
            // checkDialog field.
            checkDialog = ProgressDialog.show(this, null, "正在检查数据更新", true, false, null);
        }
        new Thread(new FetchNewDataRunnable(this, silent)).start();
    }

    public void onAppUpdateCheckFinished() {
        // Dismisses the dialog of the last check that was not silent.
        checkDialog.dismiss();
    }

    public void onDataUpdateCheckFinished() {
        checkDialog.dismiss();
    }

    public void notifyUpdate(String updateInfo) {
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(updateInfo)
                .setPositiveButton("更新", new ConfirmClickListener(this))
                .setNegativeButton("忽略", new IgnoreClickListener(this))
                .show();
    }

    public void notifyDataUpdate(String updateInfo) {
        // Offers the data update; both buttons get listeners that receive the activity.
        new AlertDialog.Builder(this)
                .setTitle("数据更新")
                .setMessage(updateInfo)
                .setPositiveButton("更新", new StartDataUpdateClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this))
                .show();
    }

    /**
     * Accepting the app update opens the app's store page.
     */
    public void onConfirmClicked() {
        rateApp();
    }

    /**
     * Opens the app's page in the store.
     */
    public void rateApp() {
        // A market: URI needs an installed store app to handle it. startActivity throws
        // ActivityNotFoundException when there is none.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())));
    }
}
