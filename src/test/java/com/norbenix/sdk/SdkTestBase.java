package com.norbenix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.norbenix.sdk.bean.UserInfor;
import com.norbenix.sdk.interfaces.SdkCallbackListener;
import com.norbenix.server.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Starts the server stand-in once and gives each test a game Activity with the SDK's callbacks recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static PlatformServer server;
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

    @Before
    public void startServer() {
        if (server == null) {
            server = PlatformServer.start(18668);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, letting background requests come back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Inits the SDK as a game does and waits for initSdkSucess. */
    public void initSdk() throws Exception {
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> calls.contains("init"));
    }
}
