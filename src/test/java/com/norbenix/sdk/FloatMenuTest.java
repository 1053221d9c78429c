/*
 * Robolectric tests for the float icon, the menu it opens and the customer service screen, run
 * against the in-process PlatformServer. They drive the SDK's static singletons, such as
 * FloatWindow.floatWindow, FloatIconListDialog.webViewDialog and WebViewDialog.webViewDialog. Each
 * test registers a user, calls floatWindow() to let the icon's docking animation end, and then
 * simulates gestures with tap or touch. waitFor polls until an asynchronous request lock drops.
 * PlatformServer.newMsg holds the notice and gift counts the server reports, which drive the hint
 * dot and the menu badges. The hooks put those counts back and clear the static
 * CommUtils.CHILD_SHOW flag, so no state leaks from one test into the next.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norbenix.sdk.activity.FloatIconListDialog;
import com.norbenix.sdk.activity.PersonCenterViewDialog;
import com.norbenix.sdk.activity.ServersChartActivity;
import com.norbenix.sdk.activity.WebViewDialog;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.jsbridge.BaseJsBridge;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.view.FloatWindow;
import com.norbenix.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** Jobs 12 (float window), 13 (float menu) and 17 (customer service centre). */
public class FloatMenuTest extends SdkTestBase {

    /** The badge flags are static: another test's menu must not leave its badges here. */
    @Before
    public void clearBadgeFlags() {
        CommUtils.CHILD_SHOW = 0;
    }

    /**
     * Tests set the counts to 0, 2 or 3, so both go back to 1 after each test; tests that expect a
     * visible hint or badge depend on nonzero counts.
     */
    @After
    public void restoreNewMsg() {
        PlatformServer.newMsg.put("notice", 1);
        PlatformServer.newMsg.put("gift", 1);
    }

    /** Lets the icon's docking animation end (the icon ignores touches while it moves). */
    private FloatWindow floatWindow() {
        // Three seconds of looper time runs the docking animation to its end. The assertion below
        // then confirms the icon is enabled again, so a tap that follows is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        FloatWindow floatWindow = FloatWindow.floatWindow;
        assertTrue(floatWindow.inflate.isEnabled());
        return floatWindow;
    }

    /** A user's tap on the icon: down and up at one point, with no time between. */
    private static void tap(View view) {
        // No press time and an up at (10, 10), the same point as the down, so neither the drag
        // rule nor the long-press rule applies.
        touch(view, 0, 10);
    }

    /**
     * Down at (10, 10), then up at (upAt, upAt) after pressMillis. A tap runs the looper not at all in between: the
     * icon times a press on the clock, which animation frames run there would move on.
     */
    private static void touch(View view, long pressMillis, float upAt) {
        long now = SystemClock.uptimeMillis();
        // Both events carry the same downTime, now, so the view treats them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (pressMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        }
        // The event time now + pressMillis matches the clock after idleFor. The icon therefore
        // measures a press of exactly pressMillis, for example 500 ms in the long-press case.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + pressMillis, MotionEvent.ACTION_UP, upAt, upAt, 0));
    }

    /**
     * Taps the icon and waits for the static menu dialog to exist and show. It then waits for the
     * menu's message-count lock to clear, so the badge visibility is final before the caller
     * checks it.
     */
    private FloatIconListDialog openMenu() throws Exception {
        tap(floatWindow().inflate);
        waitFor(() -> FloatIconListDialog.webViewDialog != null && FloatIconListDialog.webViewDialog.dialog.isShowing());
        FloatIconListDialog menu = FloatIconListDialog.webViewDialog;
        waitFor(() -> !menu.pFloatIconListDialog.getTishiLock);
        return menu;
    }

    @Test
    public void tapOnFloatIconOpensTheMenuAndClearsTheHint() throws Exception {
        registerNewUser();
        FloatWindow floatWindow = floatWindow();
        // The icon view sits in listInflate before the menu opens. Opening the menu empties that
        // list and closing it puts the view back, as the later assertions check.
        assertTrue(floatWindow.listInflate.contains(floatWindow.inflate));
        // The hint dot is set only once the message-count reply arrives, so the test waits for it
        // before checking the view.
        waitFor(() -> floatWindow.isShowTisIcon);
        assertEquals(View.VISIBLE, floatWindow.ivIconRight.getVisibility());

        // the account centre's switch row closes the menu this way, here with no menu open
        FloatIconListDialog.getIntence(activity, null).closDia();
        // The four entries come from the /float/list reply, and opening the menu hides the hint
        // dot.
        FloatIconListDialog menu = openMenu();
        assertTrue(PlatformServer.hits.contains("/float/list"));
        assertEquals(4, menu.listObj.size());
        assertEquals(View.GONE, floatWindow.ivIconRight.getVisibility());
        assertTrue(floatWindow.listInflate.isEmpty());

        // The close runs through the main looper, so the looper is idled before the dialog and the
        // restored icon are checked.
        menu.ivColose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.dialog.isShowing());
        assertTrue(floatWindow.listInflate.contains(floatWindow.inflate));
    }

    @Test
    public void dragOrLongPressDoesNotOpenTheMenu() throws Exception {
        registerNewUser();
        FloatWindow floatWindow = floatWindow();
        // A move from (10, 10) to (200, 200) with no press time counts as a drag, so no menu
        // request lock is taken.
        touch(floatWindow.inflate, 0, 200);
        assertFalse(floatWindow.pFloatWindow.getIconListLock);
        // Called again so the animation after the drag ends before the next gesture is sent.
        floatWindow();
        // Half a second of press with no move is a long press, which is also refused.
        touch(floatWindow.inflate, 500, 10);
        assertFalse(floatWindow.pFloatWindow.getIconListLock);
        // Only a plain tap takes getIconListLock. The final wait lets that menu request finish
        // inside this test.
        tap(floatWindow().inflate);
        assertTrue(floatWindow.pFloatWindow.getIconListLock);
        waitFor(() -> !floatWindow.pFloatWindow.getIconListLock);
    }

    @Test
    public void hintOnlyForNewMessagesTheUserHasNotSeen() throws Exception {
        // With both counts at zero the first message check finds nothing new, so no hint is set.
        PlatformServer.newMsg.put("notice", 0);
        PlatformServer.newMsg.put("gift", 0);
        registerNewUser();
        FloatWindow floatWindow = floatWindow();
        waitFor(() -> !floatWindow.pFloatWindow.getTishiLock);
        assertFalse(floatWindow.isShowTisIcon);

        // The menu once opened, new messages no longer show the hint for this user.
        PlatformServer.newMsg.put("gift", 2);
        openMenu().ivColose.performClick();
        // The check is rerun by hand instead of waiting for a timer. Even with a gift count of 2
        // it must leave the hint hidden.
        floatWindow.pFloatWindow.getTishiMessage();
        waitFor(() -> !floatWindow.pFloatWindow.getTishiLock);
        assertFalse(floatWindow.isShowTisIcon);
        assertEquals(View.GONE, floatWindow.ivIconRight.getVisibility());
    }

    @Test
    public void noticeAndGiftPagesOpenWithTheUsersToken() throws Exception {
        registerNewUser();
        UserInforBean user = BeanUtils.getInstance().getUserInforBean();
        FloatIconListDialog menu = openMenu();
        // Both badges show when the menu opens, from the nonzero counts the server reports.
        assertEquals(View.VISIBLE, menu.ivTsGg.getVisibility());
        assertEquals(View.VISIBLE, menu.ivTsLb.getVisibility());

        // The notice row opens the shared WebViewDialog singleton. Its URL must start with the
        // user's login token and the game id.
        menu.linDiaFlowMassageGg.performClick();
        WebViewDialog notice = WebViewDialog.webViewDialog;
        assertTrue(notice.dialog.isShowing());
        assertTrue(shadowOf(notice.webView).getLastLoadedUrl().startsWith(PlatformServer.base
                + "/page/notice?login_token=" + user.getUser_token() + "&game_id=10086"));
        // Back closes the notice dialog. Idling lets that finish before the gift row reuses
        // WebViewDialog.webViewDialog.
        notice.ivPublicBack.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        menu.linDiaFlowMassageLb.performClick();
        // Opening the gift page clears the gift badge at once, without waiting for a server reply.
        assertEquals(View.GONE, menu.ivTsLb.getVisibility());
        assertTrue(WebViewDialog.webViewDialog.dialog.isShowing());
        String giftUrl = shadowOf(WebViewDialog.webViewDialog.webView).getLastLoadedUrl();
        // The gift URL also carries the package id from the stored Statistic. The URL is used as
        // the assertion message, so a mismatch prints it.
        assertTrue(giftUrl, giftUrl.startsWith(PlatformServer.base + "/page/gift?login_token=" + user.getUser_token()
                + "&game_id=10086&game_package_id=" + BeanUtils.getInstance().getStatistic().getGame_package_id()));
    }

    @Test
    public void giftBadgeFollowsTheCountUntilTheGiftPageIsOpened() throws Exception {
        PlatformServer.newMsg.put("gift", 0);
        registerNewUser();
        FloatIconListDialog menu = openMenu();
        // A gift count of 0 hides only the gift badge; the notice badge stays visible.
        assertEquals(View.GONE, menu.ivTsLb.getVisibility());
        assertEquals(View.VISIBLE, menu.ivTsGg.getVisibility());

        // Raising the count to 3 and rerunning the check makes the badge appear on the menu that
        // is already open.
        PlatformServer.newMsg.put("gift", 3);
        menu.pFloatIconListDialog.getTishiMessage();
        waitFor(() -> !menu.pFloatIconListDialog.getTishiLock);
        assertEquals(View.VISIBLE, menu.ivTsLb.getVisibility());

        menu.linDiaFlowMassageLb.performClick();
        assertEquals(View.GONE, menu.ivTsLb.getVisibility());
        // After the gift page has been opened, a check that still reports 3 leaves the badge
        // hidden.
        menu.pFloatIconListDialog.getTishiMessage();
        waitFor(() -> !menu.pFloatIconListDialog.getTishiLock);
        assertEquals(View.GONE, menu.ivTsLb.getVisibility());
    }

    @Test
    public void menuIsBuiltAgainForTheNextUserAfterSwitchingAccount() throws Exception {
        registerNewUser();
        FloatIconListDialog menu = openMenu();
        menu.linDiaFlowMassageLb.performClick();
        WebViewDialog.webViewDialog.ivPublicBack.performClick();
        assertEquals(View.GONE, menu.ivTsLb.getVisibility());
        // Switching login from the account centre closes the menu, as the idle and the assertion
        // below confirm.
        menu.linDiaFlowMassageZh.performClick();
        PersonCenterViewDialog.personCenterViewDialog.linSwichLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.dialog.isShowing());

        registerInLoginDialog();
        // The /float/newMsg count is taken before the second menu opens. A higher count afterwards
        // proves the new menu asked the server again instead of reusing the first user's counts.
        int asked = Collections.frequency(PlatformServer.hits, "/float/newMsg");
        FloatIconListDialog next = openMenu();
        // A new dialog instance with a visible gift badge shows that the previous user's
        // opened-gift state did not carry over.
        assertNotSame(menu, next);
        assertTrue(Collections.frequency(PlatformServer.hits, "/float/newMsg") > asked);
        assertEquals(View.VISIBLE, next.ivTsLb.getVisibility());
    }

    @Test
    public void customerServiceAndAccountCentreOpenFromTheMenu() throws Exception {
        registerNewUser();
        FloatIconListDialog menu = openMenu();
        menu.linDiaFlowMassageKf.performClick();
        // The customer service row starts ServersChartActivity by Intent. The Intent is read from
        // the shadow, because Robolectric does not launch it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServersChartActivity.class.getName(), started.getComponent().getClassName());

        menu.linDiaFlowMassageZh.performClick();
        PersonCenterViewDialog centre = PersonCenterViewDialog.personCenterViewDialog;
        assertNotNull(centre);
        assertTrue(centre.dialog.isShowing());
        // Waits for the /user/info request and its lock, so the account centre finishes loading
        // within the test.
        waitFor(() -> PlatformServer.hits.contains("/user/info") && !centre.pPersonCenterViewDialog.getUserInforLock);
    }

    @Test
    public void customerServiceCentreShowsContactsChatAndDials() throws Exception {
        registerNewUser();
        openMenu().linDiaFlowMassageKf.performClick();
        // The activity is built by hand from the captured Intent and set up through its lifecycle.
        ServersChartActivity chart = Robolectric.buildActivity(ServersChartActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The phone and service-time texts come from the customer service reply, so the test waits
        // on its lock first.
        waitFor(() -> !chart.pServersChartActivity.postCusSerLock);
        assertEquals("拨打客服电话：400-000-6680", chart.tvPhoneNum.getText().toString());
        assertEquals("服务时间： (9:00-21:00)", chart.tvServerTime.getText().toString());

        chart.linZxkf.performClick();
        assertEquals(View.VISIBLE, chart.linChartRoom.getVisibility());
        assertTrue(shadowOf(chart.webView).getLastLoadedUrl().startsWith(PlatformServer.base + "/page/chat?token="
                + BeanUtils.getInstance().getUserInforBean().getUser_token() + "&deviceId="));

        // CALL_PHONE is granted before the click, so the row goes straight to an ACTION_DIAL
        // intent with the shown number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chart.linCallPhone.performClick();
        Intent dial = shadowOf(chart).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-6680", dial.getDataString());

        // the chat page's own calls, through its AndroidObject
        BaseJsBridge page = (BaseJsBridge) shadowOf(chart.webView).getJavascriptInterface("AndroidObject");
        // The bridge methods are called directly, as the page's script would call them. The idle
        // lets their main-thread work (the clipboard write and the dial intent) run before the
        // checks.
        page.copyText("800006680");
        page.callNumber("400-000-6681");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) chart.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800006680", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("tel:400-000-6681", shadowOf(chart).getNextStartedActivity().getDataString());

        // The first back only hides the chat room and keeps the activity running; the second back
        // finishes the activity.
        chart.ivChartBack.performClick();
        assertEquals(View.GONE, chart.linChartRoom.getVisibility());
        assertFalse(chart.isFinishing());
        chart.ivChartBack.performClick();
        assertTrue(chart.isFinishing());
    }
}
