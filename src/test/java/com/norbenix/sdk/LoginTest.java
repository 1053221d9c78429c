/*
 * Tests for the login dialog's password, phone and registration panels and for what a login sets
 * off, run against the fake PlatformServer. serverAccount adds an account to the server only, with
 * fields built from the static counter next. next starts at a random number and grows with each
 * account and phone number, so generated names differ. @Before clears the game type and the
 * real-name requirement, and @After restores the server notice that one test changes. The helpers
 * poll for a toast, find a showing AlertDialog by its message, and count server hits per path.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.activity.SetRealNameDialog;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.view.FloatWindow;
import com.norbenix.sdk.view.PhoneNumLoginLayout;
import com.norbenix.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

/** The login dialog that Game668Sdk.login opens: password, phone and registration panels, and what follows a login. */
public class LoginTest extends SdkTestBase {
    /**
     * Starts at a random value below 100000; each serverAccount and phone number takes the next
     * value.
     */
    private static int next = new Random().nextInt(100000);

    /**
     * Captured when the instance is built, so restoreNotice can undo the change made by
     * afterLoginTheGameGetsTheUserAndTheNoticesShow.
     */
    private final String notice = PlatformServer.notice;

    @Before
    public void defaults() {
        // Both values are reset before every test, so a game type or a real-name requirement left
        // by another test does not change the flow.
        PlatformServer.game_type = "";
        PlatformServer.realNameMust = 0;
    }

    @After
    public void restoreNotice() {
        PlatformServer.notice = notice;
    }

    /** An account the platform already holds (made on another device): nothing of it is saved here. */
    static PlatformServer.Account serverAccount() {
        int n = next++;
        PlatformServer.Account a = new PlatformServer.Account();
        a.user_name = "acc" + n;
        a.password = "pw" + n;
        a.user_id = "7" + n;
        a.game_user_id = "87" + n;
        a.login_token = "token" + n;
        a.set_password = true;
        PlatformServer.accounts.put(a.user_name, a);
        return a;
    }

    /** Opens the login dialog as the game does. */
    LoginView openLogin() {
        // login shows the dialog synchronously, so the static LoginView.loginView can be read at
        // once.
        Game668Sdk.getInstance().login(activity);
        assertTrue(LoginView.loginView.dialog.isShowing());
        return LoginView.loginView;
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginAndWrongPassword() throws Exception {
        PlatformServer.Account a = serverAccount();
        initSdk();
        LoginView view = openLogin();
        view.passwordLoginLayout.etPasswordName.setText(a.user_name);
        view.passwordLoginLayout.etPasswordPassword.setText("");
        // An empty password is refused locally with a toast, before any request, so no wait is
        // needed.
        view.passwordLoginLayout.btnPasswordLoginIn.performClick();
        assertEquals(CommUtils.getStringId(activity, "w668_zhmmwk"), ShadowToast.getTextOfLatestToast());

        // A wrong password gets the server's message as a toast, while the dialog stays open and
        // no login callback runs.
        view.passwordLoginLayout.etPasswordPassword.setText("wrong" + a.password);
        view.passwordLoginLayout.btnPasswordLoginIn.performClick();
        waitForToast("密码错误");
        assertTrue(view.dialog.isShowing());
        assertFalse(calls.contains("login"));

        view.passwordLoginLayout.etPasswordPassword.setText(a.password);
        view.passwordLoginLayout.btnPasswordLoginIn.performClick();
        waitFor(() -> calls.contains("login"));
        assertEquals(a.game_user_id, loginUser.getUser_id());
        // The user name is sent in the mobile field of /user/login.
        assertEquals(a.user_name, PlatformServer.lastParams.get("/user/login").get("mobile"));
        assertFalse(view.dialog.isShowing());
        UserInforBean saved = SqlLiteUtils.getIntence().query(activity, DbTableNameUtils.USER_NAME, a.user_name).get(0);
        assertEquals(a.user_id, saved.getUser_id());
        assertEquals("no password is kept on the device", "", saved.getPassword());
        assertEquals("no phone bound", "", saved.getTelephone_number());
    }

    @Test
    public void afterLoginTheGameGetsTheUserAndTheNoticesShow() throws Exception {
        PlatformServer.notice = "公告 " + next;
        PlatformServer.Account a = serverAccount();
        initSdk();
        LoginView view = openLogin();
        view.passwordLoginLayout.etPasswordName.setText(a.user_name);
        view.passwordLoginLayout.etPasswordPassword.setText(a.password);
        view.passwordLoginLayout.btnPasswordLoginIn.performClick();
        waitFor(() -> calls.contains("login"));
        assertEquals(a.game_user_id, loginUser.getUser_id());
        assertEquals(a.session_token, loginUser.getSession_token());

        // Waiting on this account's token, not only on the path, avoids matching a /log/login
        // report from an earlier login.
        waitFor(() -> PlatformServer.lastParams.containsKey("/log/login")
                && a.login_token.equals(PlatformServer.lastParams.get("/log/login").get("login_token")));
        // No ID card on this account: /user/realNameOff says so and the real-name form opens.
        waitFor(() -> SetRealNameDialog.setRealNameDialog != null && SetRealNameDialog.setRealNameDialog.dialog.isShowing());
        assertEquals(a.login_token, PlatformServer.lastParams.get("/user/realNameOff").get("login_token"));
        // The notice set at the top must show as an alert, and the float icon must be attached to
        // the window.
        waitFor(() -> shownAlert(PlatformServer.notice) != null);
        FloatWindow floatWindow = FloatWindow.floatWindow;
        assertNotNull(floatWindow);
        assertTrue(floatWindow.inflate.isAttachedToWindow());
    }

    /** The showing AlertDialog with this message, or null. */
    static AlertDialog shownAlert(String message) {
        // Every shown dialog is searched, because the real-name form or another dialog may be the
        // latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void phoneLoginWithTheServersCode() throws Exception {
        // A 139 prefix and eight counter digits give an 11-digit number; for example, next = 42
        // gives 13900000042.
        String phone = "139" + String.format("%08d", next++);
        initSdk();
        LoginView view = openLogin();
        view.passwordLoginLayout.btnPhonePasswordLayoutTop.performClick();
        PhoneNumLoginLayout panel = view.phoneNumLoginLayout;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, view.passwordLoginLayout.getVisibility());

        // A bad number: a toast and no request.
        int sends = count("/sms/send");
        panel.etPhoneNum.setText("1234567");
        panel.btnPhoneGetCode.performClick();
        assertEquals(CommUtils.getStringId(activity, "w668_dhhsryw"), ShadowToast.getTextOfLatestToast());

        panel.etPhoneNum.setText(phone);
        panel.btnPhoneGetCode.performClick();
        String again = CommUtils.getStringId(activity, "w668_cxhq");
        // The button counts down from 60 and cannot be clicked meanwhile; one second of looper
        // time moves it to 59.
        waitFor(() -> (again + "(60)").equals(panel.btnPhoneGetCode.getText().toString()));
        assertEquals(sends + 1, count("/sms/send"));
        assertFalse(panel.btnPhoneGetCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(again + "(59)", panel.btnPhoneGetCode.getText().toString());

        String code = PlatformServer.smsCodes.get(phone);
        // Chooses a code that always differs from the one the server issued.
        panel.etPhoneCode.setText(code.equals("000000") ? "111111" : "000000");
        panel.btnPhoneLoginIn.performClick();
        waitForToast("验证码错误");
        assertFalse(calls.contains("login"));

        panel.etPhoneCode.setText(code);
        panel.btnPhoneLoginIn.performClick();
        waitFor(() -> calls.contains("login"));
        // The phone login creates a server account keyed by the phone number.
        assertEquals(PlatformServer.accounts.get(phone).game_user_id, loginUser.getUser_id());
        // Closing the dialog stops the countdown.
        assertFalse(view.dialog.isShowing());
        assertTrue(panel.btnPhoneGetCode.isClickable());
        assertEquals(CommUtils.getStringId(activity, "w668_hqyzm"), panel.btnPhoneGetCode.getText().toString());
    }

    static int count(String path) {
        int n = 0;
        for (String hit : PlatformServer.hits) {
            if (hit.equals(path)) n++;
        }
        return n;
    }

    @Test
    public void registrationSavesTheAccountAndItsCard() throws Exception {
        // The resolver records every insert, including the account card image that registration
        // saves to the gallery.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        LoginView view = registerNewUser();
        String name = view.getRegisterName();
        PlatformServer.Account a = PlatformServer.accounts.get(name);
        assertEquals(view.getRegisterPassword(), a.password);
        assertEquals(a.game_user_id, loginUser.getUser_id());
        assertEquals(a.session_token, loginUser.getSession_token());
        UserInforBean saved = SqlLiteUtils.getIntence().query(activity, DbTableNameUtils.USER_NAME, name).get(0);
        assertEquals(a.login_token, saved.getUser_token());
        assertEquals("no password is kept on the device", "", saved.getPassword());
        assertEquals("no phone bound", "", saved.getTelephone_number());
        // The last insert is the card: a PNG in external images.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        // A taken name: the server's refusal is shown and another random account is offered.
        calls.clear();
        LoginView again = openLogin();
        again.passwordLoginLayout.tvPasswordRegister.performClick();
        // The register panel fills in a random name asynchronously, so the test waits for it
        // before overwriting it with the taken name.
        waitFor(() -> again.getRegisterName().length() > 0);
        again.registerLoginLayout.etRegisterName.setText(name);
        again.registerLoginLayout.btnRegisLoginIn.performClick();
        waitForToast("该账号已被注册，已为您换一个账号");
        waitFor(() -> !again.getRegisterName().equals(name) && again.getRegisterName().length() > 0);
        assertTrue(again.dialog.isShowing());
        assertFalse(calls.contains("login"));
    }
}
