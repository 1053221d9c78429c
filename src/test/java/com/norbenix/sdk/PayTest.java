/*
 * Tests the payment flow: opening the pay dialog for an order, the form it posts to the pay
 * center, how its WebViewClient hands app-scheme addresses to other apps, and how closing the
 * dialog queries /pay/askOrder and ends in paySucess or payCancel. The PostingWebView shadow,
 * installed for the whole class, stores the address and decoded form body of each postUrl in
 * static fields that the tests read after openPay. Each order's game_sn is built from
 * System.nanoTime(), so every order is new to the server.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.sdk.activity.PayWebViewDialog;
import com.norbenix.sdk.application.Game668SdkApplication;
import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.server.PlatformServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The shadow applies to every WebView created in these tests, including the pay dialog's.
 */
@Config(shadows = PayTest.PostingWebView.class)
public class PayTest extends SdkTestBase {

    /** Robolectric's WebView does not keep what postUrl sends: this one does. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so each postUrl overwrites the previous one and only the latest post can be
         * read.
         */
        public static String url;
        public static Map<String, String> data;

        @Implementation
        protected void postUrl(String url, byte[] postData) throws Exception {
            PostingWebView.url = url;
            data = new HashMap<>();
            // The body is read as UTF-8 pairs joined by "&". Splitting on the first "=" only keeps
            // any later "=" inside the value, so "role_id=r1&role_level=12" becomes {role_id=r1,
            // role_level=12}. Every pair must contain "=".
            for (String pair : new String(postData, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                data.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
    }

    /** A registered user with a role opens the pay page for a new order. */
    private PayWebViewDialog openPay(String gameSn) throws Exception {
        // Registration and the role upload happen only on the first call in a test. Later calls
        // reuse the same login and role.
        if (loginUser == null) {
            registerNewUser();
            RoleInfo role = new RoleInfo();
            role.setRoleId("r1");
            role.setRoleName("剑客");
            role.setRoleLevel("12");
            role.setServerId("s3");
            role.setServerName("三区");
            // The role stored here is what the pay form later posts as its role_* and server_*
            // fields.
            Game668Sdk.getInstance().upRoleInfor(role);
        }
        Map<String, String> order = new HashMap<>();
        order.put("game_sn", gameSn);
        order.put("total_fee", "6");
        order.put("goods_name", "60钻石");
        Game668Sdk.getInstance().pay(activity, order);
        // pay posts the dialog's show to the main looper, so it is idled before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PayWebViewDialog.webViewDialog.dialog.isShowing());
        return PayWebViewDialog.webViewDialog;
    }

    /**
     * Finds the server account of the logged-in user by game_user_id and fails the test if there
     * is none.
     */
    private PlatformServer.Account account() {
        for (PlatformServer.Account a : PlatformServer.accounts.values()) {
            if (a.game_user_id.equals(loginUser.getUser_id())) return a;
        }
        throw new AssertionError("no account");
    }

    @Test
    public void payPagePostsOrderUserAndRole() throws Exception {
        openPay("G" + System.nanoTime());
        assertEquals(UrlUtils.PAY_CENTER, PostingWebView.url);
        Map<String, String> posted = PostingWebView.data;
        assertEquals("6", posted.get("total_fee"));
        assertEquals("60钻石", posted.get("goods_name"));
        assertEquals(account().user_id, posted.get("user_id"));
        assertEquals(account().game_user_id, posted.get("game_user_id"));
        assertEquals(account().login_token, posted.get("login_token"));
        // The game id is not part of the order map, so it has to come from the SDK's own
        // configuration.
        assertEquals("10086", posted.get("game_id"));
        assertEquals("r1", posted.get("role_id"));
        assertEquals("剑客", posted.get("role_name"));
        assertEquals("12", posted.get("role_level"));
        assertEquals("s3", posted.get("server_id"));
        assertEquals("三区", posted.get("server_name"));
    }

    @Test
    public void weixinAndAlipayHandOffs() throws Exception {
        PayWebViewDialog pay = openPay("G" + System.nanoTime());
        WebViewClient client = shadowOf(pay.webView).getWebViewClient();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installing the package makes it resolvable, so the client starts the hand-off instead of
        // showing a toast.
        shadowOf(activity.getPackageManager()).installPackage(weixin);

        // Returning true tells the WebView not to load the address itself. The client starts an
        // ACTION_VIEW intent for it instead.
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "weixin://wap/pay?prepayid=1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), intent.getData());

        // Alipay is not installed: a toast instead of a hand-off.
        assertTrue(client.shouldOverrideUrlLoading(pay.webView, "alipays://platformapi/startapp?x=1"));
        shadowOf(Looper.getMainLooper()).idle();
        // No package is installed for this scheme, so no Activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(CommUtils.getStringId(activity, "w668_wjcdzfb"), ShadowToast.getTextOfLatestToast());

        // An ordinary page address stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(pay.webView, PlatformServer.base + "/pay/center"));
    }

    @Test
    public void closingAnUnpaidOrderEndsInPayCancel() throws Exception {
        String gameSn = "G" + System.nanoTime();
        PayWebViewDialog pay = openPay(gameSn);
        // Closing the dialog queries the order's state. Since it was not marked paid, the result
        // is payCancel.
        pay.vColose.performClick();
        assertFalse(pay.dialog.isShowing());
        // The state query runs in the background, so the looper is run until its callback arrives.
        waitFor(() -> calls.contains("payCancel"));
        assertEquals(gameSn, PlatformServer.lastParams.get("/pay/askOrder").get("game_sn"));
        assertFalse(calls.contains("paySucess"));
    }

    @Test
    public void aPaidOrderCountsOnlyWhenItsSignMatches() throws Exception {
        String gameSn = "G" + System.nanoTime();
        // Marked paid before the dialog opens, so the state query on close reports it paid.
        PlatformServer.markPaid(gameSn);
        openPay(gameSn).vColose.performClick();
        waitFor(() -> calls.contains("paySucess"));
        assertFalse(calls.contains("payCancel"));
        // Cleared so the final assertion sees only the second order's callback.
        calls.clear();

        // The next paid order's reply is signed with another key than the game's: not paid.
        String other = "G" + System.nanoTime();
        PlatformServer.markPaid(other);
        // Removed so the loop below can tell when the second order's query has reached the server.
        PlatformServer.lastParams.remove("/pay/askOrder");
        // Cleared so the waitFor below matches only the log written when this reply is handled.
        ShadowLog.clear();
        openPay(other).vColose.performClick();
        // The original app id is saved and restored in finally, so later tests sign with the right
        // key.
        String appId = Game668SdkApplication.s668wanconfig.getAppId();
        try {
            // The request has reached the server signed with the game's key; the reply waits on the paused main looper.
            long end = System.currentTimeMillis() + 15000;
            // The loop sleeps without idling the main looper, so the reply stays queued until the
            // key is swapped. After 15 s it gives up without failing.
            while (!PlatformServer.lastParams.containsKey("/pay/askOrder") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The request was signed with the old key, but the reply is now checked against
            // "another-key". The sign does not match, so the paid reply counts as unpaid.
            Game668SdkApplication.s668wanconfig.setAppId("another-key");
            // waitFor idles the looper, which lets the queued reply be handled and logged.
            waitFor(() -> !ShadowLog.getLogsForTag("postStringAccount").isEmpty());
        } finally {
            Game668SdkApplication.s668wanconfig.setAppId(appId);
        }
        // Exactly one callback, payCancel, means the mismatched reply did not count as paid.
        assertEquals(Collections.singletonList("payCancel"), calls);
    }

    @Test
    public void payWithoutParametersShowsNoPage() throws Exception {
        registerNewUser();
        // An empty order map is rejected with a toast, and no pay dialog is created.
        Game668Sdk.getInstance().pay(activity, new HashMap<String, String>());
        assertEquals("支付参数错误！！！", ShadowToast.getTextOfLatestToast());
        assertNull(PayWebViewDialog.webViewDialog);
        // A valid order afterwards still opens the dialog, so the rejected call left the SDK
        // usable.
        openPay("G" + System.nanoTime());
    }
}
