/*
 * Checks application start-up and crash reporting. The Application is started again after its
 * statics are cleared, and it must load the config values and install CrashHandler and the four ad
 * helpers. CrashHandler's private report methods are called through reflection to check what
 * reaches the server and what gets collected.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.norbenix.sdk.application.Game668SdkApplication;
import com.norbenix.sdk.utils.BaiDuUtils;
import com.norbenix.sdk.utils.CrashHandler;
import com.norbenix.sdk.utils.GdtActionUtils;
import com.norbenix.sdk.utils.KuaiShouUtils;
import com.norbenix.sdk.utils.TouTiaoUtils;
import com.norbenix.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppStartTest extends SdkTestBase {

    /**
     * True if any log line under the tag contains the text. It is used to confirm that a helper
     * logged its init.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void applicationReadsConfigAndStartsHelpers() {
        // Statics outlive a test: undo what an earlier start left, then start the Application again.
        CrashHandler.crashHandler = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
        Game668SdkApplication.s668wanconfig = null;
        GdtActionUtils.gdtActionUtils = null;
        TouTiaoUtils.touTiaoUtils = null;
        KuaiShouUtils.kuaiShouUtils = null;
        BaiDuUtils.baiDuUtils = null;
        ShadowLog.clear();

        // The running Application is the SDK's Game668SdkApplication, so calling onCreate directly
        // re-runs start-up against the cleared statics.
        Game668SdkApplication app = (Game668SdkApplication) RuntimeEnvironment.getApplication();
        app.onCreate();

        assertEquals("2001", Game668SdkApplication.s668wanconfig.getGamePackageId());
        assertEquals("10086", Game668SdkApplication.s668wanconfig.getAppId());
        // The base URL from the config points at a local address on some port, not at a remote
        // host.
        assertTrue(Game668SdkApplication.s668wanconfig.getBase_url().startsWith("http://127.0.0.1:"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(app, ((CrashHandler) Thread.getDefaultUncaughtExceptionHandler()).mContext);
        assertTrue(GdtActionUtils.getIntence().isUser);
        assertTrue(logged("GDTAction", "init: userActionSetId=1110001"));
        assertTrue(TouTiaoUtils.getInstance().isUser);
        assertTrue(KuaiShouUtils.getInstance().isUser);
        assertTrue(BaiDuUtils.getInstance().isUser);
    }

    @Test
    public void crashIsPostedToTheServer() throws Exception {
        // Cleared first so the wait below sees this report, not one left by an earlier crash test.
        PlatformServer.lastParams.remove("/crashlog/index");
        // uncaughtException ends in System.exit, so drive the report it sends before that. (handleException's
        // device scan reads every public field of Build statically; Robolectric adds an instance field there.)
        Method report = CrashHandler.class.getDeclaredMethod("saveErrorMessages", Throwable.class);
        report.setAccessible(true);
        report.invoke(CrashHandler.getInstence(), new IllegalStateException("boom", new RuntimeException("root cause")));

        waitFor(() -> PlatformServer.lastParams.containsKey("/crashlog/index"));
        Map<String, String> sent = PlatformServer.lastParams.get("/crashlog/index");
        assertEquals("crash", sent.get("logType"));
        JSONObject log = new JSONObject(sent.get("logData"));
        // The message carries the cause chain, so both the thrown exception and its root cause
        // text must appear.
        assertTrue(log.getString("错误信息").contains("IllegalStateException: boom"));
        assertTrue(log.getString("错误信息").contains("root cause"));
        assertEquals("30.0.5", log.getString("sdkVersion"));
    }

    @Test
    public void crashOfAGameLabelledInPlainTextNamesIt() throws Exception {
        ApplicationInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // With labelRes set to 0, the label comes from nonLocalizedLabel, so the name is read as
        // plain text rather than from a resource.
        info.labelRes = 0;
        info.nonLocalizedLabel = "演示游戏";
        Method collect = CrashHandler.class.getDeclaredMethod("collectErrorMessages");
        collect.setAccessible(true);
        try {
            collect.invoke(CrashHandler.getInstence());
        } catch (InvocationTargetException e) {
            // the device scan after the name stops at the instance field that Robolectric adds to Build
            assertTrue(e.getCause() instanceof NullPointerException);
        }
        // The app name is stored before the device scan runs, so it is checked whether or not the
        // invoke threw.
        assertEquals("演示游戏", CrashHandler.getInstence().mMessage.get("appName"));
    }
}
