/*
 * Tests for the calls a game makes on Game668Sdk after a user has logged in: the role report, the
 * exit dialog, logout and the ad reports. Requests are checked at the fake PlatformServer.
 * signedRequest clears the last params for a path, runs the call, polls until the server has
 * recorded the new params, and checks that their sign field equals the server's own signature of
 * them. account() finds the server-side account whose game_user_id matches the logged-in user, so
 * ids and tokens can be compared.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.server.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class GameCallsTest extends SdkTestBase {

    /**
     * Fails the test with an AssertionError when no account matches, instead of returning null.
     */
    private PlatformServer.Account account() {
        for (PlatformServer.Account a : PlatformServer.accounts.values()) {
            if (a.game_user_id.equals(loginUser.getUser_id())) return a;
        }
        throw new AssertionError("no account");
    }

    /** The request arrived signed as the server signs it. */
    private static Map<String, String> signedRequest(String path, Runnable request) throws Exception {
        // Removing the entry first means the wait below sees only this call's request, not one
        // left on the same path by an earlier call.
        PlatformServer.lastParams.remove(path);
        request.run();
        waitFor(() -> PlatformServer.lastParams.containsKey(path));
        Map<String, String> p = PlatformServer.lastParams.get(path);
        assertEquals(PlatformServer.sign(p), p.get("sign"));
        return p;
    }

    private RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r7");
        role.setRoleName("法师");
        role.setRoleLevel("30");
        role.setServerId("s1");
        role.setServerName("一区");
        return role;
    }

    @Test
    public void roleReportIsSignedAndARefusalShowsTheServersMessage() throws Exception {
        registerNewUser();
        Map<String, String> p = signedRequest("/role/up", () -> Game668Sdk.getInstance().upRoleInfor(role()));
        assertEquals("r7", p.get("role_id"));
        assertEquals("法师", p.get("role_name"));
        assertEquals("30", p.get("role_level"));
        assertEquals("s1", p.get("server_id"));
        assertEquals("一区", p.get("server_name"));
        assertEquals(account().user_id, p.get("user_id"));
        assertEquals(account().game_user_id, p.get("game_user_id"));
        // The lock must clear before the second report, so the refused report below is a separate
        // request.
        waitFor(() -> !Game668Sdk.getInstance().pcSdk.postRoleInforLock);

        // A server that signs with another key refuses the report: its message is shown (errno not "0").
        String key = PlatformServer.appId;
        PlatformServer.appId = "another-key";
        try {
            Game668Sdk.getInstance().upRoleInfor(role());
            waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The finally block restores the key even when the wait fails, so later tests still
            // sign correctly.
            PlatformServer.appId = key;
        }
    }

    @Test
    public void exitDialogShowsTheServersContent() throws Exception {
        initSdk();
        Game668Sdk.getInstance().exit();
        // The exit dialog appears after a server reply, so the test waits for it. Its message must
        // equal PlatformServer.exitContent.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(PlatformServer.exitContent, shadowOf(exit).getMessage().toString());

        // The negative button only dismisses the dialog; the activity keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        Game668Sdk.getInstance().exit();
        // The test waits for a dialog other than the first one, so the click lands on the dialog
        // from the second exit call.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != exit);
        // The positive button finishes the activity and kills the process. ShadowProcess only
        // records the kill, so the test JVM keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void logOutSendsTheTokenAndShowsTheLoginAgain() throws Exception {
        LoginView first = registerNewUser();
        // Cleared so the wait below sees only this logout's request.
        PlatformServer.lastParams.remove("/log/logout");
        Game668Sdk.getInstance().loginOut();
        waitFor(() -> PlatformServer.lastParams.containsKey("/log/logout"));
        assertEquals(account().login_token, PlatformServer.lastParams.get("/log/logout").get("login_token"));
        // Logout shows a new LoginView instance, not the dialog that was used for registration.
        assertNotSame(first, LoginView.loginView);
        assertTrue(LoginView.loginView.dialog.isShowing());
    }

    @Test
    public void adShowAndClickReportsAreSigned() throws Exception {
        registerNewUser();
        Map<String, String> show = new HashMap<>();
        show.put("ad_id", "banner-1");
        // Each ad report carries the caller's map entries plus the user's login token, and it is
        // signed.
        Map<String, String> p = signedRequest("/ad/show", () -> Game668Sdk.getInstance().upAdShow(show));
        assertEquals("banner-1", p.get("ad_id"));
        assertEquals(account().login_token, p.get("login_token"));

        Map<String, String> click = new HashMap<>();
        click.put("ad_id", "banner-2");
        p = signedRequest("/ad/click", () -> Game668Sdk.getInstance().upAdClick(click));
        assertEquals("banner-2", p.get("ad_id"));
        assertEquals(account().login_token, p.get("login_token"));
    }
}
