/*
 * Robolectric tests of app start-up, each beginning with start() from AppTestCase. The first
 * launch copies laws.dat into the app's databases folder, stores a device id, and opens the
 * eight-row navigation drawer over a 21-row featured list. It later shows a data-update dialog
 * without changing the licence. Restarting with a newer package version copies laws.dat again, and
 * restarting with a licence one day from expiry raises a renewal alert. Tests that restart call
 * activity.finish() and dropStaticState() before calling start() again, and the drawer test walks
 * every row and then goes back from a law page.
 */
package com.nornevia.readlaw;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.auth.License;
import com.nornevia.readlaw.auth.LicenseState;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.law.LawDisplayerFragment;
import com.nornevia.readlaw.search.LawSearchFragment;
import com.nornevia.readlaw.selectlaw.FeaturedFragment;
import com.nornevia.readlaw.selectlaw.HistoryFragment;
import com.nornevia.readlaw.subject.SubjectDisplayerFragment;
import com.nornevia.readlaw.ui.SettingsFragment;
import com.nornevia.readlaw.ui.SubscribeFragment;

import org.junit.Test;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {


    @Test
    public void startOpensDataShowsFeaturedListAndRunsTheSilentChecks() {
        start();

        assertTrue(new File(activity.getApplicationInfo().dataDir, "databases/laws.dat").exists());
        assertNotNull(LawDataStore.loadSerialization("udid"));
        // The id persisted under "udid" must be the same one AccountManager reports, so a restart
        // keeps the same device identity.
        assertEquals(AccountManager.getDeviceId(), LawDataStore.loadSerialization("udid"));
        assertEquals(LicenseState.InService, License.getState());
        // The expiry is read before the background checks finish, so the check after the dialog
        // shows whether the licence sync changed it.
        Date expiry = License.getExpiryDate();

        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        assertEquals(8, drawer.getAdapter().getCount());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .isDrawerOpen(GravityCompat.START));
        assertTrue(shown() instanceof FeaturedFragment);
        assertEquals(21, list().getAdapter().getCount());

        // The dialog's appearance marks that the start-up checks have run, so the licence
        // assertions below see their result.
        waitFor(() -> dialog("数据更新") != null);
        // The licence sync ran against a server that never grants one.
        assertEquals(expiry, License.getExpiryDate());
        assertFalse(License.isExpiringSoon());
    }

    @Test
    public void newerAppVersionCopiesLawsDatAgain() throws Exception {
        start();
        File lawsDat = new File(activity.getApplicationInfo().dataDir, "databases/laws.dat");
        SQLiteDatabase stale = SQLiteDatabase.openDatabase(lawsDat.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Removing row ulid 1 leaves a stale copy; after the restart, a first featured row with
        // ulid 1 can only come from a fresh copy of laws.dat.
        stale.execSQL("delete from metainfo where ulid = 1");
        stale.close();
        // The stored data version 9.0 is older than the package version 10.0 set next, which is
        // the mismatch that makes the restart copy laws.dat again and record 10.0 as the data
        // version.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("DATA_LOADED_APP_VERSION", "9.0").commit();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                activity.getPackageName()).versionName = "10.0";
        activity.finish();
        dropStaticState();
        start();

        assertEquals(1, ((MetaInfo) list().getAdapter().getItem(0)).ulid);
        assertEquals("10.0", activity.getDataVersion());
    }

    @Test
    public void expiringLicenceShowsTheRenewAlertWhoseBuyOpensSubscribe() throws Exception {
        start();
        // 24 * 3600 * 1000 = 86,400,000 ms puts the expiry one day ahead; the alert is expected on
        // the next start, so the activity is restarted rather than checked in place.
        License.setExpiryDate(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        activity.finish();
        dropStaticState();
        start();

        android.app.AlertDialog alert = dialog("授权即将到期");
        assertNotNull(alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof SubscribeFragment);
    }

    @Test
    public void everyDrawerRowOpensItsScreenAndBackLeavesASubPage() {
        start();
        // Index i is drawer row i, and the eight entries match the eight drawer rows counted at
        // start-up. Rows 1 and 2 both open LawSearchFragment and rows 3 and 4 both open
        // SubjectDisplayerFragment. Row 6 is null, so its screen is not checked.
        Class[] screens = {FeaturedFragment.class, LawSearchFragment.class,
                LawSearchFragment.class, SubjectDisplayerFragment.class,
                SubjectDisplayerFragment.class, HistoryFragment.class, null, SettingsFragment.class};
        for (int row = 0; row < screens.length; row++) {
            selectDrawerRow(row);
            if (screens[row] != null) {
                assertTrue(screens[row].isInstance(shown()));
            }
        }
        // The loop ends on row 7, so the title must be the settings title.
        assertEquals(activity.getString(R.string.title_settings),
                activity.getSupportActionBar().getTitle());

        // Opening a law from the featured list makes it a sub-page; Back must return to the
        // featured list and turn the drawer indicator on again.
        selectDrawerRow(0);
        clickRow(0);
        assertTrue(shown() instanceof LawDisplayerFragment);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof FeaturedFragment);
        assertTrue(navigationDrawer().drawerToggle.isDrawerIndicatorEnabled());
    }

    /**
     * The drawer fragment sits in the container with the drawer's id, which is how its
     * drawerToggle is reached.
     */
    private NavigationDrawerFragment navigationDrawer() {
        return (NavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
    }

}
