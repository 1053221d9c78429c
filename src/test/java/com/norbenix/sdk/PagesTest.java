/*
 * Drives the SDK's web page dialogs under Robolectric: the agreement, privacy and find-password
 * links of the login dialog's password panel, the JavaScript bridge object registered on a page's
 * WebView, and the customer-service chat Activity. Each test starts the SDK through SdkTestBase
 * and taps a view, then runs the main looper so posted work such as showing or dismissing a dialog
 * finishes before anything is asserted. A page is checked by the last URL its shadow WebView
 * loaded, and a request by the parameters PlatformServer recorded for its path.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norbenix.sdk.activity.ChartWebActivity;
import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.activity.WebViewDialog;
import com.norbenix.sdk.activity.WebViewEmptyDialog;
import com.norbenix.sdk.presenter.PWebViewDialog;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.sdk.view.PasswordLoginLayout;
import com.norbenix.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

public class PagesTest extends SdkTestBase {

    /**
     * Runs every task queued on the paused main looper. Without it, clicks that post work leave
     * dialogs unshown and toasts unrecorded.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a link of the login dialog's password panel and returns the page dialog it opens. */
    private static WebViewDialog open(View link) {
        link.performClick();
        idle();
        // The dialog is read from the static WebViewDialog.webViewDialog, so only the most
        // recently opened page can be reached this way.
        WebViewDialog page = WebViewDialog.webViewDialog;
        assertTrue(page.dialog.isShowing());
        return page;
    }

    @Test
    public void agreementPrivacyAndFindPasswordPages() throws Exception {
        initSdk();
        Game668Sdk.getInstance().login(activity);
        PasswordLoginLayout panel = LoginView.loginView.passwordLoginLayout;

        WebViewDialog deal = open(panel.tvPasswordZcxy);
        // Matching the base address plus "?" checks both the page and that a query string was
        // appended to it.
        assertTrue(shadowOf(deal.webView).getLastLoadedUrl().startsWith(UrlUtils.OPEN_DEAL + "?"));
        deal.ivPublicBack.performClick();
        idle();
        // The back button both dismisses the dialog and clears the static field. The null check
        // after the find-password tap depends on this.
        assertTrue(!deal.dialog.isShowing() && WebViewDialog.webViewDialog == null);

        WebViewDialog privacy = open(panel.tvPasswordYszc);
        assertTrue(shadowOf(privacy.webView).getLastLoadedUrl().startsWith(UrlUtils.OPEN_YSZC + "?"));
        privacy.ivPublicBack.performClick();
        idle();

        // Find password needs the account name first.
        panel.tvPasswordFind.performClick();
        idle();
        // With the account field empty no page opens. The field is still null only because the
        // privacy page's back click above cleared it.
        assertNull(WebViewDialog.webViewDialog);
        assertEquals("请输入相应的账号!", ShadowToast.getTextOfLatestToast());
        panel.etPasswordName.setText("sy123456");
        // The typed name goes to the page as the userName query parameter, which the next
        // assertion reads back with Uri.
        String url = shadowOf(open(panel.tvPasswordFind).webView).getLastLoadedUrl();
        assertTrue(url.startsWith(UrlUtils.OPEN_FIND_PASSWORD + "?"));
        assertEquals("sy123456", Uri.parse(url).getQueryParameter("userName"));
    }

    @Test
    public void pageBridgeServesThePage() throws Exception {
        // registerNewUser leaves a logged-in user, which getToken needs in order to return a
        // token.
        LoginView loginView = registerNewUser();
        WebViewDialog deal = open(loginView.passwordLoginLayout.tvPasswordZcxy);
        // The page reaches the presenter as its AndroidObject.
        PWebViewDialog page = (PWebViewDialog) shadowOf(deal.webView).getJavascriptInterface("AndroidObject");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        page.copyText("S668NEW");
        idle();
        assertEquals("S668NEW", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.showToast("礼包码已复制");
        idle();
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());
        // Showing a toast must leave the copied text on the clipboard unchanged.
        assertEquals("S668NEW", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // CALL_PHONE is granted first. The bridge still starts ACTION_DIAL with a tel: URI, as the
        // assertions below show.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.callNumber("4000006680");
        idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000006680"), dial.getData());

        // The device id the requests carry, and the logged-in account's token.
        assertEquals(PlatformServer.lastParams.get("/sdk/init").get("device_id"), page.getDeviceId());
        // The expected token is found by matching the server account's game_user_id to the
        // logged-in user's id. If nothing matches it stays null.
        String token = null;
        for (PlatformServer.Account a : PlatformServer.accounts.values()) {
            if (a.game_user_id.equals(loginUser.getUser_id())) token = a.login_token;
        }
        assertEquals(token, page.getToken());

        page.openEmptyWebView("公告", PlatformServer.base + "/page/notice", true);
        idle();
        // The notice page is closed through its presenter, so the second openEmptyWebView shows a
        // fresh dialog whose title and URL belong to the gift page.
        WebViewEmptyDialog.webViewDialog.pWebViewEmptyDialog.closeView();
        idle();
        page.openEmptyWebView("礼包", PlatformServer.base + "/page/gift", true);
        idle();
        WebViewEmptyDialog gift = WebViewEmptyDialog.webViewDialog;
        assertTrue(gift.dialog.isShowing());
        assertEquals("礼包", gift.title);
        assertTrue(shadowOf(gift.webView).getLastLoadedUrl().startsWith(PlatformServer.base + "/page/gift?"));

        // closeView on the bridge closes the page that registered it, the agreement dialog opened
        // at the start.
        page.closeView();
        idle();
        assertTrue(!deal.dialog.isShowing());
    }

    @Test
    public void customerServiceChatFromTheLoginDialog() throws Exception {
        initSdk();
        Game668Sdk.getInstance().login(activity);
        PasswordLoginLayout panel = LoginView.loginView.passwordLoginLayout;
        panel.etPasswordName.setText("sy654321");
        // The chat link starts an Activity instead of a dialog and passes the typed name as the
        // userName extra.
        panel.tvPasswordKf.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChartWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sy654321", intent.getStringExtra("userName"));

        // Robolectric only records started activities, so the chat Activity is built by hand from
        // the recorded intent.
        ChartWebActivity chat = Robolectric.buildActivity(ChartWebActivity.class, intent).setup().get();
        // The chat address arrives from a background /service/chart request, so the looper is run
        // until the WebView has loaded something.
        waitFor(() -> shadowOf(chat.webView).getLastLoadedUrl() != null);
        assertEquals("sy654321", PlatformServer.lastParams.get("/service/chart").get("user_name"));
        assertTrue(shadowOf(chat.webView).getLastLoadedUrl().startsWith(PlatformServer.base + "/page/chat?token="));
    }
}
