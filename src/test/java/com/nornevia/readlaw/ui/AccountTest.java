/*
 * Covers the account screen reached from settings: registering, logging out and back in, the
 * alerts shown for bad input, and the address rule of AccountManager.isValidAccount.
 * openAccountPage enters AccountFragment from settings row 2 or row 3, and each row starts on a
 * different panel. The view, visible, type and click helpers look ids up inside the shown
 * fragment, so they follow navigation. The static accounts counter makes every registered address
 * new within a test run.
 */
package com.nornevia.readlaw.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.kfa.realaw.R;
import com.nornevia.readlaw.AppTestCase;
import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.datasource.LawDataStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    private static int accounts;

    @Test
    public void registerLogsInThenLogoutAndLogin() {
        openAccountPage(3);
        click(R.id.button_shift_to_register);
        String account = "account" + ++accounts + "@example.com";
        register(account, "secret", "secret");
        // Registering also logs in: the logout panel appears and the register panel is hidden.
        waitFor(() -> visible(R.id.logout));
        assertFalse(visible(R.id.register_and_login));
        assertEquals("当前账户：" + account,
                ((TextView) view(R.id.textview_account_state)).getText().toString());

        click(R.id.button_logout);
        waitFor(() -> visible(R.id.login));
        assertFalse(visible(R.id.logout));
        assertFalse(AccountManager.isLoggedIn());

        login(account, "secret");
        waitFor(() -> visible(R.id.logout));
        // The logged-in address is also stored in LawDataStore under the key account.
        assertEquals(account, LawDataStore.loadSerialization("account"));
    }

    @Test
    public void badInputIsRejectedWithItsDialog() {
        String account = "account" + ++accounts + "@example.com";
        openAccountPage(2);
        // Registers the address directly, returning 1, so the later wrong-password login targets
        // an existing account.
        assertEquals(1, AccountManager.register(account, "secret1"));
        AccountManager.setAccount("");
        // Rejections are checked in turn: address format, then password length, then a mismatched
        // repeat. 12345 is too short, while the six-character secret registers in the first test.
        register("not-an-address", "secret1", "secret1");
        expectAlert(R.string.hint_account_dialog_illegal_account_name_title,
                R.string.hint_account_dialog_illegal_account_name_msg);
        register(account, "12345", "12345");
        expectAlert(R.string.hint_account_dialog_illegal_password_title,
                R.string.hint_account_dialog_illegal_password_msg_too_short);
        register(account, "secret1", "secret2");
        expectAlert(R.string.hint_account_dialog_illegal_password_title,
                R.string.hint_account_dialog_inconsistent_repassword_msg);

        click(R.id.button_shift_to_login);
        // The short-password alert shows at once. The wrong-password alert appears only later,
        // hence the waitFor before checking it.
        login(account, "12345");
        expectAlert(R.string.hint_account_dialog_illegal_password_title,
                R.string.hint_account_dialog_illegal_password_msg_too_short);
        login(account, "wrong-password");
        waitFor(() -> dialog(activity.getString(R.string.hint_account_dialog_login_fail_title)) != null);
        expectAlert(R.string.hint_account_dialog_login_fail_title,
                R.string.hint_account_dialog_login_fail_msg);
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void accountNamesMustBeMailAddresses() {
        assertFalse(AccountManager.isValidAccount(null));
        assertFalse(AccountManager.isValidAccount("a@b.c"));
        assertTrue(AccountManager.isValidAccount("ab@c.de"));
        assertTrue(AccountManager.isValidAccount(" ab@c.de "));
        assertFalse(AccountManager.isValidAccount("abc@def"));
        assertFalse(AccountManager.isValidAccount("a b@c.de"));
    }

    /**
     * Row 2 goes through the subscribe button to the register panel. Any other row goes through
     * the restore button to the login panel.
     */
    private void openAccountPage(int settingsRow) {
        start();
        selectDrawerRow(7);
        clickRow(settingsRow);
        click(settingsRow == 2 ? R.id.button_apply_to_subscribe : R.id.button_login_to_restore);
        assertTrue(shown() instanceof AccountFragment);
        assertTrue(visible(settingsRow == 2 ? R.id.register_and_login : R.id.login));
    }

    private void register(String account, String password, String repeat) {
        type(R.id.edittext_register_email, account);
        type(R.id.edittext_register_password, password);
        type(R.id.edittext_register_repassword, repeat);
        click(R.id.button_register_and_login);
    }

    private void login(String account, String password) {
        type(R.id.edittext_login_email, account);
        type(R.id.edittext_login_password, password);
        click(R.id.button_login);
    }

    /**
     * Finds the dialog by its title string and compares its message. It then dismisses the dialog
     * and idles, so the next attempt starts with no alert open.
     */
    private void expectAlert(int title, int message) {
        AlertDialog dialog = dialog(activity.getString(title));
        assertNotNull(dialog);
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        idle();
    }


    /**
     * Resolves the id in the currently shown fragment's view, so it changes as screens change.
     */
    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }
}
