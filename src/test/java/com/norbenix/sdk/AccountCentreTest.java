/*
 * Drives the account-centre dialogs end to end through their widgets against PlatformServer,
 * checking both what the dialogs display and what the server ends up storing. Every test begins
 * with a login, either registerNewUser or a phone-and-code login on a random number, and most then
 * open the centre and wait for it to show the user name. Server effects are read from path hit
 * counts taken before and after an action, from the last parameters per path, and from stored
 * accounts and issued SMS codes. Local feedback is read from the latest toast, and asynchronous
 * steps are awaited with waitFor conditions instead of fixed delays.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.activity.PayWebViewDialog;
import com.norbenix.sdk.activity.PersonCenterViewDialog;
import com.norbenix.sdk.activity.SetPasswprdViewDialog;
import com.norbenix.sdk.activity.SetPhoneNumDialog;
import com.norbenix.sdk.activity.SetRealNameDialog;
import com.norbenix.sdk.activity.WebViewYzDialog;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.view.FloatWindow;
import com.norbenix.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Jobs 11, 14, 15 and 16: real-name, the account centre, passwords and phone binding. */
public class AccountCentreTest extends SdkTestBase {

    /**
     * Gives an 11-digit number starting with 137, because nextInt's range makes the suffix
     * 10000000 to 99999999. For example, 2345678 gives 13712345678. The randomness keeps separate
     * tests from landing on the same phone account.
     */
    private static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    /**
     * Counts how often a path appears in the server's hit list. Tests compare against a count
     * taken just before the action, so requests made earlier don't affect the check.
     */
    private static int count(String path) {
        return Collections.frequency(PlatformServer.hits, path);
    }

    /**
     * Keeps the first three and last four digits, so 13712345678 becomes 137****5678, the form the
     * centre and the phone dialog display.
     */
    private static String masked(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Inits and logs in by phone and code in the login dialog; the server names the new account after the phone. */
    private void phoneLogin(String phone) throws Exception {
        initSdk();
        Game668Sdk.getInstance().login(activity);
        LoginView loginView = LoginView.loginView;
        loginView.passwordLoginLayout.btnPhonePasswordLayoutTop.performClick();
        loginView.phoneNumLoginLayout.etPhoneNum.setText(phone);
        loginView.phoneNumLoginLayout.btnPhoneGetCode.performClick();
        // The code is sent asynchronously, so the test waits until the server has issued one for
        // this number before typing it in.
        waitFor(() -> PlatformServer.smsCodes.containsKey(phone));
        loginView.phoneNumLoginLayout.etPhoneCode.setText(PlatformServer.smsCodes.get(phone));
        loginView.phoneNumLoginLayout.btnPhoneLoginIn.performClick();
        waitFor(() -> calls.contains("login"));
    }

    /** Opens the account centre as the float menu's account icon does, and waits for the user info. */
    private PersonCenterViewDialog openCentre(String userName) throws Exception {
        PersonCenterViewDialog centre = PersonCenterViewDialog.getIntence(activity, "账号");
        centre.showDia();
        // Opening is asynchronous: the name appears only once the user info has arrived, and only
        // then is the dialog checked to be showing.
        waitFor(() -> userName.equals(centre.tvName.getText().toString()));
        assertTrue(centre.dialog.isShowing());
        return centre;
    }

    @Test
    public void realNameFromTheCentreRefreshesIt() throws Exception {
        LoginView loginView = registerNewUser();
        String name = loginView.getRegisterName();
        // no ID card yet: the dialog opens after login; closed here, it comes again from the centre's row
        waitFor(() -> SetRealNameDialog.setRealNameDialog != null && SetRealNameDialog.setRealNameDialog.dialog.isShowing());
        SetRealNameDialog.setRealNameDialog.ivPublicRightBack.performClick();
        PersonCenterViewDialog centre = openCentre(name);
        assertTrue(centre.linSetSmrz.isEnabled());
        centre.linSetSmrz.performClick();
        waitFor(() -> SetRealNameDialog.setRealNameDialog != null && SetRealNameDialog.setRealNameDialog.dialog.isShowing());
        SetRealNameDialog form = SetRealNameDialog.setRealNameDialog;

        // The first submit has a name but no ID number. It must fail locally with a toast and open
        // no verification page.
        int before = count("/user/realName");
        form.etName.setText("张三");
        form.submit.performClick();
        assertEquals("姓名和身份证号不能为空", toast());
        assertNull(WebViewYzDialog.webViewDialog);

        form.etNum.setText("110101199003071234");
        form.submit.performClick();
        // from the centre it passes the verification page first; the page hands its result back
        WebViewYzDialog yz = WebViewYzDialog.webViewDialog;
        assertTrue(yz.dialog.isShowing());
        // Hands a token back as the verification page would, which lets the real-name submission
        // go on to the server.
        yz.pWebViewYzDialog.yzBack("{\"token\":\"ok\"}");
        // The ID is shown as its first four and last four digits around ten stars, so
        // 110101199003071234 becomes 1101**********1234.
        waitFor(() -> centre.tvReaName.getText().toString().equals("张三  1101**********1234"));
        assertEquals(before + 1, count("/user/realName"));
        assertEquals("110101199003071234", PlatformServer.accounts.get(name).idcard);
        assertEquals("认证成功", toast());
        assertFalse(form.dialog.isShowing());
        // Once verification succeeds, the real-name row is disabled so it cannot be entered again.
        assertFalse(centre.linSetSmrz.isEnabled());
    }

    @Test
    public void centreShowsMaskedPhoneAndSwitchesAccount() throws Exception {
        String phone = newPhone();
        phoneLogin(phone);
        PersonCenterViewDialog centre = openCentre(phone);
        assertEquals(masked(phone) + "   更换", centre.tvBdPhone.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the float icon settles at the edge
        FloatWindow floatWindow = FloatWindow.floatWindow;
        // While logged in, the float window holds inflated items, and switching account must empty
        // them.
        assertFalse(floatWindow.listInflate.isEmpty());
        LoginView old = LoginView.loginView;
        int logouts = count("/log/logout");
        assertEquals(View.VISIBLE, centre.linSwichLogin.getVisibility());
        centre.linSwichLogin.performClick();
        // Switching sends exactly one logout, closes the centre, and shows a login dialog that is
        // a new instance rather than the old one.
        waitFor(() -> count("/log/logout") == logouts + 1);
        assertFalse(centre.dialog.isShowing());
        assertTrue(floatWindow.listInflate.isEmpty());
        assertTrue(LoginView.loginView != null && LoginView.loginView != old && LoginView.loginView.dialog.isShowing());
    }

    @Test
    public void phoneAccountSetsAPassword() throws Exception {
        String phone = newPhone();
        phoneLogin(phone);
        PersonCenterViewDialog centre = openCentre(phone);
        // A phone-code account starts without a password, so the centre shows 未设置 and the dialog
        // opens on the set-password form.
        assertEquals("未设置", centre.tvPassword.getText().toString());
        centre.linSetPass.performClick();
        SetPasswprdViewDialog dialog = SetPasswprdViewDialog.setPasswprdViewDialog;
        assertTrue(dialog.dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.linFindPasswordPutold.getVisibility());

        int before = count("/user/setPassword");
        dialog.etSetPass.setText("12345");
        dialog.tvSet.performClick();
        // Five characters are refused before any request is made. The before+1 check after the
        // valid attempt shows the short one sent nothing.
        assertEquals("密码格式有误(至少6位)", toast());

        dialog.etSetPass.setText("abc12345");
        dialog.tvSet.performClick();
        // The row switches to 修改 once a password exists.
        waitFor(() -> centre.tvPassword.getText().toString().equals("修改"));
        assertEquals(before + 1, count("/user/setPassword"));
        assertEquals("abc12345", PlatformServer.accounts.get(phone).password);
        assertEquals("设置密码完成", toast());
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        LoginView first = registerNewUser();
        String name = first.getRegisterName();
        String old = first.getRegisterPassword();
        PersonCenterViewDialog centre = openCentre(name);
        assertEquals("修改", centre.tvPassword.getText().toString());
        centre.linSetPass.performClick();
        SetPasswprdViewDialog dialog = SetPasswprdViewDialog.setPasswprdViewDialog;
        assertEquals(View.VISIBLE, dialog.linFindPasswordSetNew.getVisibility());

        // a wrong old password: the server's message, nothing changed
        dialog.etOld.setText("wrong-old");
        dialog.etNewPass.setText("newpass88");
        dialog.tvXg.performClick();
        // The refusal text comes from the server, and the stored password stays the old one.
        waitFor(() -> "原密码错误".equals(toast()));
        assertEquals(old, PlatformServer.accounts.get(name).password);

        dialog.etOld.setText(old);
        dialog.tvXg.performClick();
        waitFor(() -> !dialog.dialog.isShowing());
        assertEquals("修改密码完成", toast());
        // After the change the SDK logs in again with the new password, as the last /user/login
        // parameters show. The local user row keeps an empty password.
        assertEquals("newpass88", PlatformServer.lastParams.get("/user/login").get("password"));
        assertEquals("no password is kept on the device", "",
                SqlLiteUtils.getIntence().query(activity, DbTableNameUtils.USER_NAME, name).get(0).getPassword());

        // log in again in the login dialog: the old password refused, the new one accepted
        centre.linSwichLogin.performClick();
        LoginView loginView = LoginView.loginView;
        loginView.passwordLoginLayout.etPasswordName.setText(name);
        loginView.passwordLoginLayout.etPasswordPassword.setText(old);
        loginView.passwordLoginLayout.btnPasswordLoginIn.performClick();
        // Back in the login dialog, the server refuses the old password and the dialog stays open.
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(loginView.dialog.isShowing());
        loginView.passwordLoginLayout.etPasswordPassword.setText("newpass88");
        loginView.passwordLoginLayout.btnPasswordLoginIn.performClick();
        // A second "login" entry in calls, together with the dialog closing, shows that the new
        // password was accepted.
        waitFor(() -> Collections.frequency(calls, "login") == 2);
        assertFalse(loginView.dialog.isShowing());
    }

    @Test
    public void dialogsOfADestroyedGameActivityAreBuiltAgain() throws Exception {
        // Uses its own activity controller so the game activity can be destroyed midway. The
        // real-name, phone and pay dialogs are all opened on it first.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        activity = first.get();
        registerNewUser();
        waitFor(() -> SetRealNameDialog.setRealNameDialog != null && SetRealNameDialog.setRealNameDialog.dialog.isShowing());
        SetPhoneNumDialog.getIntence(activity, "绑定手机号", "", null).showDia();
        Map<String, String> order = new HashMap<>();
        // The nanoTime suffix gives each run a fresh order number.
        order.put("game_sn", "G" + System.nanoTime());
        Game668Sdk.getInstance().pay(activity, order);
        // e.g. a rotation: the dialogs' windows go with the activity, and no dismiss listener runs
        first.destroy();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getIntence must return a dialog bound to the new activity, not the instance left over
        // from the destroyed one.
        assertSame(activity, SetRealNameDialog.getIntence(activity, "", false, false, null).activity);
        assertSame(activity, SetPhoneNumDialog.getIntence(activity, "绑定手机号", "", null).activity);
        Game668Sdk.getInstance().pay(activity, order);
        assertSame(activity, PayWebViewDialog.webViewDialog.activity);
        assertTrue(PayWebViewDialog.webViewDialog.dialog.isShowing());
    }

    @Test
    public void bindsAPhoneThenChangesIt() throws Exception {
        String name = registerNewUser().getRegisterName();
        PersonCenterViewDialog centre = openCentre(name);
        assertEquals("用于找回密码  可更换", centre.tvBdPhone.getText().toString());
        centre.linSetPhone.performClick();
        SetPhoneNumDialog bind = SetPhoneNumDialog.setPhoneNumDialog;
        assertEquals(View.VISIBLE, bind.linBdsjh.getVisibility());
        String first = newPhone();
        bind.etPhone.setText(first);
        assertEquals(View.VISIBLE, bind.btnGetCode.getVisibility());
        bind.btnGetCode.performClick();
        waitFor(() -> bind.btnGetCode.getText().toString().startsWith("重新获取("));
        assertFalse(bind.btnGetCode.isClickable());

        // Picks whichever of 000000 and 111111 differs from the issued code, so this attempt is
        // wrong whatever code was sent.
        bind.etCode.setText("000000".equals(PlatformServer.smsCodes.get(first)) ? "111111" : "000000");
        bind.tvSum.performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the account's mobile empty.
        assertEquals("", PlatformServer.accounts.get(name).mobile);

        bind.etCode.setText(PlatformServer.smsCodes.get(first));
        bind.tvSum.performClick();
        waitFor(() -> centre.tvBdPhone.getText().toString().equals(masked(first) + "   更换"));
        assertEquals(first, PlatformServer.accounts.get(name).mobile);
        assertEquals("绑定成功", toast());
        assertFalse(bind.dialog.isShowing());

        // change: a code to the old phone unbinds it, then the new phone is bound with its own code
        centre.linSetPhone.performClick();
        SetPhoneNumDialog change = SetPhoneNumDialog.setPhoneNumDialog;
        assertEquals(View.VISIBLE, change.linJdsjh.getVisibility());
        assertEquals("已绑定手机号 " + masked(first), change.tvSentMsg.getText().toString());
        int sends = count("/sms/send");
        change.btnGetUnsetCode.performClick();
        waitFor(() -> change.btnGetUnsetCode.getText().toString().startsWith("重新获取("));
        // The unbind code goes to the currently bound number, and exactly one send is made.
        assertEquals(first, PlatformServer.lastParams.get("/sms/send").get("mobile"));
        assertEquals(sends + 1, count("/sms/send"));
        change.etUnsetCode.setText(PlatformServer.smsCodes.get(first));
        change.tvNext.performClick();
        waitFor(() -> change.linBdsjhNew.getVisibility() == View.VISIBLE);
        // Verifying the old number's code unbinds it before the new number is entered.
        assertEquals("", PlatformServer.accounts.get(name).mobile);

        String second = newPhone();
        change.etPhoneNew.setText(second);
        change.btnGetCodeNew.performClick();
        waitFor(() -> PlatformServer.smsCodes.containsKey(second));
        change.etCodeNew.setText(PlatformServer.smsCodes.get(second));
        change.tvBdingNew.performClick();
        waitFor(() -> centre.tvBdPhone.getText().toString().equals(masked(second) + "   更换"));
        assertEquals(second, PlatformServer.accounts.get(name).mobile);
        assertEquals("解绑定成功", toast());
        assertFalse(change.dialog.isShowing());
    }
}
