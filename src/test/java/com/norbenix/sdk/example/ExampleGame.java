package com.norbenix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.norbenix.sdk.activity.LoginView;
import com.norbenix.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the example game in Robolectric with the server stand-in running, and plays the user:
 * grants the permissions, then registers the random account that the login dialog offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start(18668);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        idleUntil(() -> LoginView.loginView != null && LoginView.loginView.dialog.isShowing());
        LoginView loginView = LoginView.loginView;
        loginView.passwordLoginLayout.tvPasswordRegister.performClick();
        idleUntil(() -> loginView.getRegisterName().length() > 0);
        System.out.println("user: registers " + loginView.getRegisterName());
        loginView.registerLoginLayout.btnRegisLoginIn.performClick();
        idleUntil(() -> !loginView.dialog.isShowing());
        idleUntil(() -> PlatformServer.hits.contains("/log/login"));
        server.stop();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
