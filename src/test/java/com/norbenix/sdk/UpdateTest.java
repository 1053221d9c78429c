/*
 * Tests what init does with the update fields PlatformServer returns: the approval notice shown
 * for five seconds, the APK update dialog with link copy, the install-permission check, download
 * progress and the install intent, a failed download, and a resource pack unpacked into the app's
 * files folder followed by a restart prompt. Each test points PlatformServer.files at a
 * TemporaryFolder, so the files it serves are written by the test. @After restores that folder and
 * resets status and the three URL and content fields, so later tests get no update or notice.
 */
package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.norbenix.sdk.activity.SphlashDialog;
import com.norbenix.sdk.activity.UpdataAPKDialog;
import com.norbenix.sdk.interfaces.UnZipCallbackListener;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.FileUtils;
import com.norbenix.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateTest extends SdkTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Captures the server's folder when the test object is built, before serveOwnFiles replaces
     * it.
     */
    private final File files = PlatformServer.files;

    @Before
    public void serveOwnFiles() {
        PlatformServer.files = folder.getRoot();
    }

    @After
    public void restore() {
        PlatformServer.files = files;
        PlatformServer.status = 0;
        PlatformServer.up_url = "";
        PlatformServer.up_content = "";
        PlatformServer.renewal_url = "";
    }

    @Test
    public void approvalNoticeShowsForFiveSecondsWhileInitGoesOn() throws Exception {
        // A status of 1 makes init show the notice splash, and init still completes, as the
        // waitFor below shows.
        PlatformServer.status = 1;
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> calls.contains("init"));
        SphlashDialog splash = SphlashDialog.webViewDialog;
        assertTrue(splash.dialog.isShowing());
        // The notice text must include all four values the server returned.
        String text = ((TextView) splash.inflate.findViewById(CommUtils.getVId(activity, "tv_splash_cbnr_content"))).getText().toString();
        assertTrue(text, text.contains(PlatformServer.piwen) && text.contains(PlatformServer.banhao)
                && text.contains(PlatformServer.chubandanwei) && text.contains(PlatformServer.gameName));

        // idleFor advances the paused looper's clock. At 4900 ms the splash is still up, and 100
        // ms later, at 5000 ms in total, it has been dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(splash.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.dialog.isShowing());
    }

    @Test
    public void updateDialogCopiesLinkDownloadsAndInstalls() throws Exception {
        // 300 KiB of bytes from a seeded Random gives the same file every run, and is large enough
        // for several progress updates.
        byte[] apk = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "game.apk").toPath(), apk);
        PlatformServer.up_url = PlatformServer.base + "/files/game.apk";
        PlatformServer.up_content = "修复若干问题";
        // Creates the DCIM folder that the download is saved into.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // there on a device
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> UpdataAPKDialog.updataAPKDialog != null);
        UpdataAPKDialog update = UpdataAPKDialog.updataAPKDialog;
        assertTrue(update.dialog.isShowing());
        assertEquals("修复若干问题", update.tvContent.getText().toString());
        // The init callback is held back while the update dialog is shown.
        assertFalse("the game waits for the update", calls.contains("init"));

        update.btnCopyUrl.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PlatformServer.up_url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接复制成功,可在浏览器中下载安装包", ShadowToast.getTextOfLatestToast());

        // Installing from this source not yet allowed: the settings page for it opens instead.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        update.btnUpdataApk.performClick();
        // The settings page is started for a result, so it is read with
        // getNextStartedActivityForResult.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // A LinkedHashSet keeps each distinct progress text once, in the order it appeared.
        Set<String> shown = new LinkedHashSet<>();
        update.tvUpdataPro.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        update.btnUpdataApk.performClick();
        // Checked right after the click, before any download progress is handled on the looper.
        assertEquals("下载中,请稍后...", update.btnUpdataApk.getText().toString());
        waitFor(() -> shown.contains("100%"));
        // More than three distinct texts means intermediate progress was shown, not only the start
        // and the end.
        assertTrue(shown.toString(), shown.size() > 3);
        assertEquals(100, update.progressBar.getProgress());
        assertEquals("重新下载", update.btnUpdataApk.getText().toString());

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(install.getData().getPath());
        // The file is saved as aaa.apk under DCIM, and its length must equal the served 300 KiB.
        assertTrue(saved.getPath().endsWith("/DCIM/aaa.apk"));
        assertEquals(apk.length, saved.length());
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        // The file is not in the served folder, so the download gets a 404.
        PlatformServer.up_url = PlatformServer.base + "/files/missing.apk";
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> UpdataAPKDialog.updataAPKDialog != null);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        UpdataAPKDialog.updataAPKDialog.btnUpdataApk.performClick();
        // String.valueOf turns a missing toast into "null", so startsWith is safe before any toast
        // appears.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("errorCode=404"));
        assertTrue("the user can try again", UpdataAPKDialog.updataAPKDialog.btnUpdataApk.isEnabled());
        assertEquals("重新下载", UpdataAPKDialog.updataAPKDialog.btnUpdataApk.getText().toString());
    }

    @Test
    public void resourcePackIsUnpackedAndRestartPrompted() throws Exception {
        File pack = new File(folder.getRoot(), "pack.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            // One dex file, one native library and one asset. The dex must land in the top folder,
            // the library under libs/, and the asset must not be extracted.
            String[][] entries = {{"classes.dex", "dex"}, {"lib/arm64-v8a/libgame.so", "so"}, {"assets/readme.txt", "txt"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        PlatformServer.renewal_url = PlatformServer.base + "/files/pack.zip";
        // A null up_url means no update dialog, so init completes and the pack is handled.
        PlatformServer.up_url = null; // no update: the field comes as null
        // A leftover library under another ABI folder, which unpacking the new pack must remove.
        File stale = new File(activity.getFilesDir(), "gm668wansdk/libs/x86/libold.so");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[1]);
        Game668Sdk.getInstance().init(activity, listener);
        waitFor(() -> calls.contains("init"));
        // The restart prompt appears after init has completed, once the pack is unpacked.
        waitFor(() -> Game668Sdk.getInstance().pcSdk.alertDialog != null);
        AlertDialog prompt = Game668Sdk.getInstance().pcSdk.alertDialog;
        assertTrue(prompt.isShowing());
        assertEquals("检测到有资源未加载,请重启加载", shadowOf(prompt).getMessage().toString());

        File dir = new File(activity.getFilesDir(), "gm668wansdk");
        assertEquals("dex", new String(Files.readAllBytes(new File(dir, "classes.dex").toPath()), StandardCharsets.UTF_8));
        assertEquals("so", new String(Files.readAllBytes(new File(dir, "libs/arm64-v8a/libgame.so").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dir, "assets/readme.txt").exists());
        assertFalse("the earlier pack's folders are gone", stale.getParentFile().exists());
        // The pack's byte size is stored as a float under totalSize, and a delta of 0 requires an
        // exact match.
        assertEquals(pack.length(), activity.getSharedPreferences("s668wan_sp", Context.MODE_PRIVATE).getFloat("totalSize", 0), 0);

        // a pack that is not there ends in the error callback, which lets the game go on
        List<String> unzip = new ArrayList<>();
        // The assertion right after this call expects the error callback to have run by the time
        // unZipFile returns for a path that does not exist.
        FileUtils.unZipFile(new File(dir, "missing.apk").getPath(), dir.getPath(), new UnZipCallbackListener() {
            @Override
            public void callBackOk() { unzip.add("ok"); }
            @Override
            public void callBackError() { unzip.add("error"); }
        });
        assertEquals(Collections.singletonList("error"), unzip);
    }
}
