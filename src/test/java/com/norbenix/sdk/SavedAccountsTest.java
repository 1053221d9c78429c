/*
 * Covers the accounts the login dialog saves locally after a login: their newest-first order in
 * the password panel's list and drop-down, logging in with a saved entry through /user/tokenLogin
 * instead of /user/login, replacing an entry on re-login instead of adding a second, and deleting
 * an entry from the drop-down. Accounts come from LoginTest.serverAccount() and are logged in
 * through the dialog itself, so each save takes the same path as a user's.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.adapter.AccountListAdapter;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.view.PasswordLoginLayout;
import com.norbenix.server.PlatformServer;

import org.junit.Test;

import java.util.List;

/** The accounts the login dialog keeps: the drop-down of the password panel, login by a saved token, deletion. */
public class SavedAccountsTest extends SdkTestBase {

    /** Logs the account in by password through the dialog, which saves it. */
    void loginByPassword(PlatformServer.Account a) throws Exception {
        // Removes one earlier "login" so the waitFor below needs this login's own callback.
        calls.remove("login");
        LoginView view = openLogin();
        view.passwordLoginLayout.etPasswordName.setText(a.user_name);
        view.passwordLoginLayout.etPasswordPassword.setText(a.password);
        view.passwordLoginLayout.btnPasswordLoginIn.performClick();
        waitFor(() -> calls.contains("login"));
    }

    LoginView openLogin() {
        // login() opens a new dialog, which is read back from the static LoginView.loginView.
        Game668Sdk.getInstance().login(activity);
        return LoginView.loginView;
    }

    /** Opens the drop-down and returns its list. */
    static ListView dropDown(PasswordLoginLayout panel) {
        // The drop-down arrow must be visible before it is clicked. The popup's content view is
        // the ListView of saved accounts.
        assertEquals(View.VISIBLE, panel.ivAccountList.getVisibility());
        panel.ivAccountList.performClick();
        assertTrue(panel.popupWindow.isShowing());
        return (ListView) panel.popupWindow.getContentView();
    }

    @Test
    public void listedNewestFirstAndLoginBySavedToken() throws Exception {
        PlatformServer.Account a = LoginTest.serverAccount(), b = LoginTest.serverAccount();
        initSdk();
        loginByPassword(a);
        loginByPassword(b);

        calls.remove("login");
        LoginView view = openLogin();
        PasswordLoginLayout panel = view.passwordLoginLayout;
        // b logged in last, so it is first and is filled in when the dialog opens.
        assertEquals(b.user_name, panel.accountList.get(0).getUser_name());
        assertEquals(a.user_name, panel.accountList.get(1).getUser_name());
        assertEquals(b.user_name, panel.getUserName());
        // For a saved entry the password field holds the account's user_id, not its password.
        assertEquals(b.user_id, panel.getUserPassword());

        // Picking the older account fills its name and, in the password field, its user_id.
        ListView list = dropDown(panel);
        // getView builds the row for position 1, and performItemClick fires the list's item
        // listener as a tap on it.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        assertFalse(panel.popupWindow.isShowing());
        assertEquals(a.user_name, panel.getUserName());
        assertEquals(a.user_id, panel.getUserPassword());

        // /user/login hits are counted before the click. An unchanged count afterwards shows the
        // saved entry logged in by token alone.
        int passwordLogins = LoginTest.count("/user/login");
        panel.btnPasswordLoginIn.performClick();
        waitFor(() -> calls.contains("login"));
        assertEquals(a.game_user_id, loginUser.getUser_id());
        assertEquals(a.login_token, PlatformServer.lastParams.get("/user/tokenLogin").get("login_token"));
        assertEquals(a.user_id, PlatformServer.lastParams.get("/user/tokenLogin").get("user_id"));
        assertEquals(passwordLogins, LoginTest.count("/user/login"));

        // Logging in again replaces the saved entry (newest again, with the new session), not doubles it.
        List<UserInforBean> saved = openLogin().passwordLoginLayout.accountList;
        assertEquals(a.user_name, saved.get(0).getUser_name());
        assertEquals(a.session_token, saved.get(0).getSession_token());
        assertEquals(b.user_name, saved.get(1).getUser_name());
        // One row for a's user name shows the re-login replaced the entry.
        assertEquals(1, SqlLiteUtils.getIntence().queryCount(activity, DbTableNameUtils.USER_NAME, a.user_name));
    }

    @Test
    public void deletingASavedAccount() throws Exception {
        PlatformServer.Account a = LoginTest.serverAccount(), b = LoginTest.serverAccount();
        initSdk();
        loginByPassword(a);
        loginByPassword(b);

        PasswordLoginLayout panel = openLogin().passwordLoginLayout;
        ListView list = dropDown(panel);
        // Row 0 is b, the newest. Its holder's delete icon is tapped.
        View row = list.getAdapter().getView(0, null, list);
        ((AccountListAdapter.MyHolder) row.getTag()).ivDeleteListName.performClick();

        // With b gone, a moves up to the first position.
        assertEquals(a.user_name, panel.accountList.get(0).getUser_name());
        for (UserInforBean bean : panel.accountList) {
            assertFalse(b.user_name.equals(bean.getUser_name()));
        }
        // b's row is removed from the local table as well as from the list, and a's row is kept.
        assertEquals(0, SqlLiteUtils.getIntence().queryCount(activity, DbTableNameUtils.USER_NAME, b.user_name));
        assertEquals(1, SqlLiteUtils.getIntence().queryCount(activity, DbTableNameUtils.USER_NAME, a.user_name));
        // The deleted account was the one filled in: its id does not stay in the password field.
        assertEquals("", panel.getUserName());
        assertEquals("", panel.getUserPassword());
    }
}
