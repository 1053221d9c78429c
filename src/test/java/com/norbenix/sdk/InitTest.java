/*
 * Tests for Game668Sdk.init: the permission request that comes first, the signed /sdk/init request
 * and the float settings its reply sets, a refused init, and a dropped connection. The tests
 * change static settings (UrlUtils.SDK_INIT_URL, PlatformServer.appId, is_float and
 * float_location). The fields capture the URL and appId when the test instance is built, and
 * @After restores them and sets both float values back to 1. answerPermissions completes the
 * pending permission request, and initHits counts the /sdk/init requests the server has seen.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.norbenix.sdk.bean.Statistic;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.server.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;

public class InitTest extends SdkTestBase {
    /**
     * Read when the instance is built, before any test changes it, so restore() can put it back.
     */
    private final String initUrl = UrlUtils.SDK_INIT_URL;
    private final String appId = PlatformServer.appId;

    @After
    public void restore() {
        UrlUtils.SDK_INIT_URL = initUrl;
        PlatformServer.appId = appId;
        PlatformServer.is_float = 1;
        PlatformServer.float_location = 1;
    }

    /** Answers the permission request that XXPermissions started, granting or denying the asked permissions. */
    private void answerPermissions(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Only granting changes the permission state. Denial relies on the deny call each test
        // makes before init.
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        // The result goes to the intent the activity started for result, which ends XXPermissions'
        // request and lets init go on.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    private int initHits() {
        int n = 0;
        for (String hit : PlatformServer.hits) {
            n += hit.equals("/sdk/init") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initAsksPermissionsThenPostsSignedDeviceValues() throws Exception {
        // Both permissions are denied first, so init has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // The server replies with location 5, which is checked at the end in
        // CommUtils.FLOAT_VIEW_LOCATION.
        PlatformServer.float_location = 5;
        int before = initHits();
        Game668Sdk.getInstance().init(activity, listener);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("nothing is sent before the permissions are answered", before, initHits());
        answerPermissions(true);
        waitFor(() -> calls.contains("init"));

        Statistic statistic = BeanUtils.getInstance().getStatistic();
        Map<String, String> sent = PlatformServer.lastParams.get("/sdk/init");
        // These values come from the SDK's configuration and the device. The signature must equal
        // the server's own signature of the same map.
        assertEquals("10086", sent.get("game_id"));
        assertEquals("2001", sent.get("game_package_id"));
        assertEquals("30.0.5", sent.get("version"));
        assertEquals("com.norbenix.sdk", sent.get("package_name"));
        assertEquals("shouyoufl", sent.get("uid"));
        assertEquals(statistic.getResolution(), sent.get("resolution"));
        assertTrue(statistic.getDeviceId().length() > 0);
        assertEquals(statistic.getDeviceId(), sent.get("device_id"));
        assertEquals(PlatformServer.sign(sent), sent.get("signature"));
        assertEquals("5", CommUtils.FLOAT_VIEW_LOCATION);
    }

    @Test
    public void deniedPermissionsStillInitAndFloatSettingsFollowTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // With is_float at 0, FLOAT_VIEW_LOCATION must be "0" whatever location the server sends.
        PlatformServer.is_float = 0;
        Game668Sdk.getInstance().init(activity, listener);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        answerPermissions(false);
        waitFor(() -> calls.contains("init"));
        assertEquals("no float when is_float is 0", "0", CommUtils.FLOAT_VIEW_LOCATION);

        calls.clear();
        PlatformServer.is_float = 1;
        PlatformServer.float_location = 0;
        // appStart sends the init request again without the permission step, so no
        // answerPermissions call is needed.
        Game668Sdk.getInstance().pcSdk.appStart();
        waitFor(() -> calls.contains("init"));
        assertEquals("location 0 falls back to 1", "1", CommUtils.FLOAT_VIEW_LOCATION);
    }

    @Test
    public void refusedInitShowsServerMessageAndRetriesOnDismiss() throws Exception {
        // With another key the signature check fails, so the server refuses init.
        PlatformServer.appId = "another-key";
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签名错误", shadowOf(notice).getMessage().toString());
        assertFalse(calls.contains("init"));

        // The key is restored before the click, so the retry that dismissing the dialog starts
        // succeeds and init is reported.
        PlatformServer.appId = appId;
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> calls.contains("init"));
    }

    @Test
    public void droppedConnectionReachesOnErrorAndReleasesTheLock() throws Exception {
        // Binding port 0 and then closing the socket gives a local port with nothing listening, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        UrlUtils.SDK_INIT_URL = "http://127.0.0.1:" + closedPort + "/sdk/init";
        Game668Sdk.getInstance().init(activity, listener);
        // init takes the lock synchronously and the error path releases it, so it is checked
        // before and after the wait.
        assertTrue(Game668Sdk.getInstance().pcSdk.initLock);
        waitFor(() -> !Game668Sdk.getInstance().pcSdk.initLock);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("网络连接失败,请检查网络", shadowOf(notice).getMessage().toString());
        assertFalse(calls.contains("init"));
    }

    @Test
    public void newUserRegistersThroughTheDialog() throws Exception {
        registerNewUser();
        assertTrue(loginUser.getSession_token().length() > 0);
    }
}
