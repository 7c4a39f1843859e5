/*
 * Walks the settings entries under drawer row 7 and the help dialog under row 6. These cover help
 * pages, font sizes, data update, subscription, restore, store rating, contact mail, app update
 * and licence expiry. Two direct checks cover RemoteDataSource FTP URLs and the app's cached-file
 * content provider. Results are read from toasts, dialogs found by title, started intents and the
 * backend field's records. tickedRows scrolls to both ends of the font list because not every row
 * is laid out at once, and read() pulls provider files through the content resolver.
 */
package com.nornevia.readlaw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.auth.License;
import com.nornevia.readlaw.auth.LicenseState;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.MetaInfo;
import com.nornevia.readlaw.datasource.RemoteDataSource;
import com.nornevia.readlaw.law.LawDisplayerFragment;
import com.nornevia.readlaw.stubs.BackendStub;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    /**
     * Authority prefix of the app's content provider; attachment and cache file names are appended
     * to it.
     */
    private static final String PROVIDER = "content://com.nornevia.readlaw.datasource.provider/";

    private static int accounts;

    @Test
    public void helpShowsEachPageWithItsTitle() throws Exception {
        start();
        // titles[i] and pages[i] pair up: dialog item i loads HelpPage/pages[i].html and adds
        // titles[i] to the bar title.
        String[] titles = {"简介", "浏览", "检索", "专题"};
        String[] pages = {"intro", "view", "search", "subject"};
        for (int i = 0; i < pages.length; i++) {
            selectDrawerRow(6);
            shadowOf(dialog("使用说明")).clickOnItem(i);
            idle();
            assertEquals("使用说明 - " + titles[i], activity.getSupportActionBar().getTitle());
            assertEquals("file:///android_asset/HelpPage/" + pages[i] + ".html",
                    shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
            // Opening and closing the asset shows the page exists, since open throws for a missing
            // asset.
            activity.getAssets().open("HelpPage/" + pages[i] + ".html").close();
        }
    }

    /**
     * Rows 1 to 4 set the list size to 0 to 3, and rows 6 to 9 set the content size the same way,
     * with one tick per group. Clicking 1, 4 and 6 leaves rows 4 and 6 ticked, and row 9 then
     * moves the content tick, so both sizes read 3. The larger sizes then show in the first list
     * and in a law's text.
     */
    @Test
    public void fontSizesAreStoredCheckedAndUsed() {
        start();
        float listBefore = textSize(R.id.law_corename_text);
        float lawBefore = openFirstLawTextSize();
        selectDrawerRow(7);
        clickRow(0);
        clickRow(1);
        clickRow(4);
        clickRow(6);
        assertEquals(Arrays.asList(4, 6), tickedRows());
        clickRow(9);
        assertEquals(3, FontSettingFragment.getListFontSize(activity));
        assertEquals(3, FontSettingFragment.getContentFontSize(activity));
        assertEquals(Arrays.asList(4, 9), tickedRows());
        selectDrawerRow(0);
        assertTrue(textSize(R.id.law_corename_text) > listBefore);
        assertTrue(openFirstLawTextSize() > lawBefore);
    }

    /**
     * Sideways, the content rows are reached by scrolling and reuse the rows above them.
     */
    @Test
    @Config(qualifiers = "+land")
    public void fontTickMovesInScrolledLandscapeList() {
        start();
        selectDrawerRow(7);
        clickRow(0);
        scrolledTo(9);
        // A fresh start ticks rows 2 and 7, size 1 in each group. Row 8 and then row 6 leave
        // content size 0, and rows 3 and 1 do the same for list size.
        assertEquals(Arrays.asList(2, 7), tickedRows());
        clickRow(8);
        clickRow(6);
        assertEquals(0, FontSettingFragment.getContentFontSize(activity));
        assertEquals(Arrays.asList(2, 6), tickedRows());
        clickRow(3);
        clickRow(1);
        assertEquals(0, FontSettingFragment.getListFontSize(activity));
        assertEquals(Arrays.asList(1, 6), tickedRows());
    }

    @Test
    public void dataUpdateAddsTheOfferedLaw() {
        start();
        selectDrawerRow(7);
        clickRow(1);
        waitFor(() -> dialog("数据更新") != null);
        clickPositive(dialog("数据更新"));
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        clickRow(1);
        waitFor(() -> "数据已是最新".equals(ShadowToast.getTextOfLatestToast()));
        selectDrawerRow(0);
        assertEquals("中华人民共和国电子商务法", ((MetaInfo) list().getItemAtPosition(0)).corename);
    }

    @Test
    public void updateFileUrlWithoutAPortUsesFtpsOwnPort() throws Exception {
        // The URL names no port, so fetchUrlLines must connect on 21, the standard FTP port passed
        // to BackendStub.start here. Its lines must equal the file read from disk, and the finally
        // block stops the server either way.
        BackendStub onFtpPort = BackendStub.start(new File("stubs/server/data"), 0, 21);
        try {
            assertEquals(Files.readAllLines(Paths.get("stubs/server/data/updates/update-2.sql")),
                    RemoteDataSource.fetchUrlLines("ftp://127.0.0.1/updates/update-2.sql"));
        } finally {
            onFtpPort.stop();
        }
    }

    @Test
    public void subscribeNeedsAnAccountThenAppliesAndResends() {
        start();
        selectDrawerRow(7);
        clickRow(2);
        view(R.id.button_apply_to_subscribe).performClick();
        idle();
        assertTrue(shown() instanceof AccountFragment);
        String account = "settings" + ++accounts + "@example.com";
        assertEquals(1, AccountManager.register(account, "secret1"));
        activity.onBackPressed();
        idle();
        view(R.id.button_apply_to_subscribe).performClick();
        waitFor(() -> dialog("申请成功") != null);
        assertTrue(backend.applications().contains(account));
        view(R.id.button_apply_to_subscribe).performClick();
        waitFor(() -> dialog("发送成功") != null);
        assertTrue(backend.outbox().contains(account));
    }

    @Test
    public void restoreLogsOutThenOffersLogin() {
        start();
        String account = "settings" + ++accounts + "@example.com";
        assertEquals(1, AccountManager.register(account, "secret1"));
        selectDrawerRow(7);
        clickRow(3);
        assertEquals("订阅有效期至：" + License.getExpiryText(), text(R.id.textview_license_state));
        assertEquals("当前账户：" + account, text(R.id.textview_account_state));
        view(R.id.button_login_to_restore).performClick();
        waitFor(() -> shown() instanceof AccountFragment);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn());
        assertEquals(View.VISIBLE, view(R.id.login).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals("登录账户", text(R.id.button_login_to_restore));
        view(R.id.button_login_to_restore).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.login).getVisibility());
    }

    @Test
    public void rateLogsAndOpensTheStorePage() {
        start();
        selectDrawerRow(7);
        clickRow(4);
        // countLogs() - 1 indexes the newest log entry, whose first element is the UserAction
        // ordinal.
        List last = (List) LawDataStore.loadLogs().get(LawDataStore.countLogs() - 1);
        assertEquals(UserAction.CommentInAppstore.ordinal(), last.get(0));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactAttachesTheDiagnosticFileOrAlerts() throws Exception {
        start();
        selectDrawerRow(7);
        clickRow(5);
        clickPositive(dialog("联系我们"));
        // The captured send intent carries a provider Uri for the attachment, and its XML holds
        // this device's id and the licence state.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + activity.getString(R.string.contactus_email_attachment_name),
                uri.toString());
        String xml = read(uri);
        assertTrue(xml.contains("<device>" + AccountManager.getDeviceId() + "</device>"));
        assertTrue(xml.contains("<license>InService</license>"));

        // checkActivities(true) makes startActivity throw when no activity matches, so the second
        // send falls back to the 无法发送邮件 dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        clickRow(5);
        clickPositive(dialog("联系我们"));
        assertNotNull(dialog("无法发送邮件"));
    }

    @Test
    public void cachedFileProviderRefusesNamesOutsideTheCache() throws Exception {
        start();
        String cache = activity.getCacheDir().getName();
        // Writes files through names that leave the cache dir, one into a sibling whose name
        // begins with the cache dir's name, so a bare name-prefix comparison would accept it.
        // Encoded names reaching either file, and a name containing a slash, must all throw
        // FileNotFoundException.
        LawDataStore.writeCacheFile(activity, "../secret.txt", "secret");
        LawDataStore.writeCacheFile(activity, "../" + cache + "-x.txt", "secret");
        for (String name : new String[] {"..%2Fsecret.txt", "..%2F" + cache + "-x.txt", "a/b"}) {
            try {
                read(Uri.parse(PROVIDER + name));
                fail(name);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void appUpdateIsCurrentOrOffersTheStore() {
        start();
        selectDrawerRow(7);
        clickRow(6);
        // The installed version starts out current. Setting versionName to 0.9 makes the offered
        // version newer, so the store dialog appears and its positive button opens the market
        // page.
        waitFor(() -> "已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9";
        clickRow(6);
        waitFor(() -> dialog("发现新版本") != null);
        clickPositive(dialog("发现新版本"));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void licenceStateAndExpiryTextFollowTheDate() {
        start();
        // An expiry one second in the past gives Expired and this far-off date gives InService,
        // printed as 世界末日.
        License.setExpiryDate(new Date(System.currentTimeMillis() - 1000));
        assertEquals(LicenseState.Expired, License.getState());
        License.setExpiryDate(new Date(1990656000001L));
        assertEquals(LicenseState.InService, License.getState());
        assertEquals("世界末日", License.getExpiryText());
        // A stored date-time string loads and prints as a date only. An unparsable value leaves
        // the text empty, and refreshState reports NoLicense.
        LawDataStore.saveSerialization("EXPIRY_DATE", "2020-01-02 03:04:05");
        License.loadExpiryDate();
        assertEquals("2020年01月02日", License.getExpiryText());
        LawDataStore.saveSerialization("EXPIRY_DATE", "never");
        License.loadExpiryDate();
        assertEquals("", License.getExpiryText());
        assertEquals(LicenseState.NoLicense, License.refreshState());
    }

    /**
     * Left open: closing a ParcelFileDescriptor under Robolectric on Java 17 needs --add-opens.
     */
    private String read(Uri uri) throws Exception {
        // Reads the whole stream as UTF-8. A refused or missing name surfaces as
        // FileNotFoundException from openInputStream, which the provider test catches.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Asserts the dialog exists first, so a missing dialog fails with a clear assertion rather
     * than a NullPointerException.
     */
    private static void clickPositive(AlertDialog dialog) {
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The font rows that show a tick, read in the app's window from the top and the bottom.
     */
    private List<Integer> tickedRows() {
        TreeSet<Integer> rows = new TreeSet<>();
        // A TreeSet merges rows seen in both scrolled windows without duplicates and returns them
        // in ascending order.
        for (int end : new int[] {0, 9}) {
            ListView list = scrolledTo(end);
            for (int i = 0; i < list.getChildCount(); i++) {
                View mark = list.getChildAt(i).findViewById(R.id.checkMark);
                if (mark != null && mark.getVisibility() == View.VISIBLE) {
                    // Child index plus the first visible position gives the adapter position of
                    // the ticked row.
                    rows.add(list.getFirstVisiblePosition() + i);
                }
            }
        }
        return new ArrayList<>(rows);
    }

    /**
     * Reads the size from the first laid-out row of the current list.
     */
    private float textSize(int id) {
        return ((TextView) laidOutList().getChildAt(0).findViewById(id)).getTextSize();
    }

    /**
     * Opens row 0 of the first list and waits until both the law fragment and its adapter exist
     * before measuring its first row.
     */
    private float openFirstLawTextSize() {
        selectDrawerRow(0);
        clickRow(0);
        waitFor(() -> shown() instanceof LawDisplayerFragment && list().getAdapter() != null);
        return textSize(R.id.textView);
    }
}
