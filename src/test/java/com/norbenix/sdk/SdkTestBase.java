/*
 * Shared setup for the SDK tests under Robolectric. Before each test it closes the SDK's database
 * helper, nulls the public static singleton fields of the listed SDK classes, starts
 * PlatformServer once on the port of the configured base URL, grants phone-state and storage
 * permissions, and builds a fresh Activity. The listener records each SDK callback as a string in
 * calls and keeps the last logged-in user in loginUser. waitFor polls conditions on these while
 * running the main looper, so replies from background requests get delivered. registerNewUser
 * chains initSdk, opening the login dialog and registerInLoginDialog.
 */
package com.norbenix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.norbenix.sdk.activity.FloatIconListDialog;
import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.activity.PayWebViewDialog;
import com.norbenix.sdk.activity.PersonCenterViewDialog;
import com.norbenix.sdk.activity.SetPasswprdViewDialog;
import com.norbenix.sdk.activity.SetPhoneNumDialog;
import com.norbenix.sdk.activity.SetRealNameDialog;
import com.norbenix.sdk.activity.SphlashDialog;
import com.norbenix.sdk.activity.UpdataAPKDialog;
import com.norbenix.sdk.activity.WebViewDialog;
import com.norbenix.sdk.activity.WebViewEmptyDialog;
import com.norbenix.sdk.activity.WebViewYzDialog;
import com.norbenix.sdk.application.Game668SdkApplication;
import com.norbenix.sdk.bean.UserInfor;
import com.norbenix.sdk.interfaces.SdkCallbackListener;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.view.FloatWindow;
import com.norbenix.server.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Starts the server stand-in once and gives each test a game Activity with the SDK's callbacks recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so the one server started by the first test serves every later test in the JVM.
     */
    public static PlatformServer server;
    /**
     * Callbacks in arrival order. Duplicates are kept, so Collections.frequency can count logins.
     */
    public final List<String> calls = new ArrayList<>();
    public UserInfor loginUser;
    public Activity activity;

    public final SdkCallbackListener listener = new SdkCallbackListener() {
        @Override
        public void initSdkSucess() { calls.add("init"); }
        @Override
        public void loginSucess(UserInfor userInfor) { loginUser = userInfor; calls.add("login"); }
        @Override
        public void paySucess() { calls.add("paySucess"); }
        @Override
        public void payCancel() { calls.add("payCancel"); }
    };

    /** The SDK's singletons outlive a test in Robolectric's class loader: drop them so each test starts clean. */
    @Before
    public void startServer() throws Exception {
        // The old helper is closed before its owner is dropped, so its database connection is not
        // left open when the next test creates a new one.
        if (SqlLiteUtils.sqlLiteUtils != null && SqlLiteUtils.sqlLiteUtils.dbHelper != null) {
            SqlLiteUtils.sqlLiteUtils.dbHelper.close();
        }
        for (Class<?> type : new Class<?>[]{Game668Sdk.class, LoginView.class, FloatWindow.class, BeanUtils.class, PayWebViewDialog.class,
                SphlashDialog.class, UpdataAPKDialog.class, WebViewDialog.class, WebViewEmptyDialog.class, WebViewYzDialog.class,
                FloatIconListDialog.class, PersonCenterViewDialog.class, SetPasswprdViewDialog.class, SetPhoneNumDialog.class,
                SetRealNameDialog.class, SqlLiteUtils.class}) {
            for (Field field : type.getFields()) {
                // Only public static fields whose type is the class itself are cleared. getFields
                // sees no private fields, so private statics carry over between tests.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.set(null, null);
                }
            }
        }
        if (server == null) {
            server = PlatformServer.start(Uri.parse(Game668SdkApplication.s668wanconfig.getBase_url()).getPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, letting background requests come back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline is 15 s after the call. Past it, assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check runs the callbacks that background threads posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 20 ms pause gives background requests time to finish between polls.
            Thread.sleep(20);
        }
    }

    /** Inits the SDK as a game does and waits for initSdkSucess. */
    public void initSdk() throws Exception {
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> calls.contains("init"));
    }

    /** Inits, opens the login dialog and registers the random account it offers, as a new user does. */
    public LoginView registerNewUser() throws Exception {
        initSdk();
        Game668Sdk.getInstance().login(activity);
        return registerInLoginDialog();
    }

    /** Registers the random account that the open login dialog offers and waits for its loginSucess. */
    public LoginView registerInLoginDialog() throws Exception {
        LoginView loginView = LoginView.loginView;
        // Logins are counted first, so waiting for one more is not satisfied by a login that
        // happened earlier.
        int logins = Collections.frequency(calls, "login");
        loginView.passwordLoginLayout.tvPasswordRegister.performClick();
        // The offered name is filled in by a request, so the register button is clicked only once
        // the name is there.
        waitFor(() -> loginView.getRegisterName().length() > 0);
        loginView.registerLoginLayout.btnRegisLoginIn.performClick();
        waitFor(() -> Collections.frequency(calls, "login") > logins);
        return loginView;
    }
}
