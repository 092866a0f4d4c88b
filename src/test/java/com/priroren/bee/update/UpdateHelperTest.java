/*
 * Exercises UpdateHelper's check, download and install flow against the test server, where
 * UpdateRoutes.publish sets what the server offers: a version number, an APK file, an optional
 * file name, a forced flag and release notes. Tests open the first-run or settings screens, or
 * call checkUpgrade through check. They then assert the update dialog's views, the statuses passed
 * to the callback, and the SilenceUpdateService intent the check starts. Robolectric records
 * started services without running them, so runService builds the service and calls onHandleIntent
 * itself, waits for the download client to finish, and idles the main looper. Progress broadcasts
 * and the install intent are then read back from the shadow application.
 */
package com.priroren.bee.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dorratro.update.helper.UpdateHelper;
import com.dorratro.update.okhttp.AppHttpClient;
import com.dorratro.update.service.SilenceUpdateService;
import com.dorratro.update.util.FileUtil;
import com.priroren.bee.AppDriver;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newui.mine.activity.NewSettingActivity;
import com.priroren.bee.newui.my.activity.MySettingActivity;
import com.priroren.bee.ui.home.activity.WelcomeGaiWenActivity;
import com.priroren.bee.ui.home.activity.WelcomeGaiWenFirstActivity;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.stubserver.UpdateRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The update library as the first-run page and the settings screens call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * Holds the APK file that publish serves; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver driver;
    /**
     * 50000 bytes where byte i is (byte) i, so the pattern repeats every 256 (bytes[300] is 44); a
     * truncated or shifted download fails the array comparison.
     */
    private byte[] bytes;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots from the first use; Robolectric gives each test another storage directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        driver = new AppDriver();
        bytes = new byte[50000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        // With no name given to publish, the served URL ends in this file's name, as the
        // background test asserts.
        apk = tmp.newFile("bee-2.apk");
        Files.write(apk.toPath(), bytes);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void firstRunPageChecksThenGoesOn() {
        // no newer version: the app goes on to the launcher, which opens the login page
        driver.start(WelcomeGaiWenActivity.class);
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertFalse(AppDriver.app().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_first", true));

        // a newer version, not on wifi: the dialog shows its notes; ignoring it goes on
        UpdateRoutes.publish(driver.server, 2, apk, null, false, "修复若干问题\\n提升速度");
        driver.start(WelcomeGaiWenFirstActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", driver.text("id_update_title"));
        assertEquals("修复若干问题\n提升速度", driver.text("id_update_info"));
        // The left button dismisses the dialog and the first-run page goes on to login just as
        // when no update exists.
        driver.click("id_left_btn");
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    @Test
    public void settingsChecksShowNewestOrOffer() {
        // Version 1 matches the client, so the check only toasts and shows no dialog.
        UpdateRoutes.publish(driver.server, 1, apk, null, false, null);
        driver.start(MySettingActivity.class);
        driver.click("rl_jcgx");
        assertEquals("当前已是最新版本", AppDriver.lastToast());
        assertNull(ShadowDialog.getLatestDialog());

        UpdateRoutes.publish(driver.server, 2, apk, null, false, null);
        // With no notes published, the dialog's info text falls back to the new version's number.
        driver.start(NewSettingActivity.class);
        driver.click("tv_check_update");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("新版本 2", driver.text("id_update_info"));
    }

    @Test
    public void backgroundDownloadThenInstallDialog() throws Exception {
        ConnectivityManager cm = AppDriver.app().getSystemService(ConnectivityManager.class);
        // A connected wifi network is what turns the check into a silent background download,
        // where the previous test without wifi got a dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UpdateRoutes.publish(driver.server, 2, apk, null, false, "后台下载");
        driver.start(WelcomeGaiWenFirstActivity.class);
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertNull(ShadowDialog.getLatestDialog());

        Intent start = runService();
        assertEquals("action_update_start", start.getAction());
        // The service receives the full URL of the published APK and flags saying it downloads
        // first and may delay the install.
        assertEquals(driver.server.baseUrl() + "/app/apk/bee-2.apk", start.getStringExtra("apk_url"));
        assertTrue(start.getBooleanExtra("download_first", false));
        assertTrue(start.getBooleanExtra("can_delay", false));
        File stored = new File(FileUtil.getSDApkStoreDir(), FileUtil.getSDApkStoreFileName());
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        // The last progress broadcast must be 100, after the stored file matched the published
        // bytes exactly.
        assertEquals(100, progress().get(progress().size() - 1).intValue());

        // the install dialog follows 8 s later over the current page; "update" installs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("后台下载", driver.text("id_update_info"));
        // Clicks the view directly and idles the main looper, without going through the driver.
        tap("id_right_btn");
        assertInstalled(stored);
    }

    @Test
    public void dialogDownloadsWithProgressThenInstalls() throws Exception {
        UpdateRoutes.publish(driver.server, 2, apk, null, false, null);
        driver.start(NewSettingActivity.class);
        driver.click("tv_check_update");
        // A non-forced update shows the normal two-button style and hides the single forced
        // button.
        assertEquals(View.VISIBLE, driver.view("id_style_normal").getVisibility());
        assertEquals(View.INVISIBLE, driver.view("id_force_btn").getVisibility());
        // Accepting in the dialog switches it to its downloading state, with a progress area and a
        // cancel button.
        driver.click("id_right_btn");
        assertEquals("正在更新", driver.text("id_update_title"));
        assertEquals(View.VISIBLE, driver.view("id_loading_area").getVisibility());
        assertEquals(View.VISIBLE, driver.view("id_download_cancel").getVisibility());

        Intent start = runService();
        // Here the dialog drives the download itself, so the intent no longer asks to download
        // first.
        assertFalse(start.getBooleanExtra("download_first", true));
        assertEquals("100%", driver.text("id_progress"));
        // More than one broadcast shows progress was reported in steps, not only at the end.
        assertTrue(progress().size() > 1);
        assertInstalled(new File(FileUtil.getSDApkStoreDir(), FileUtil.getSDApkStoreFileName()));
    }

    @Test
    public void forcedUpdateAndFailedDownload() throws Exception {
        // forced: one button, no cancel while downloading, even where the caller asks no dialog
        UpdateRoutes.publish(driver.server, 2, apk, null, true, null);
        // Even with needDlg false, a forced update shows its dialog and reports no status to the
        // callback.
        List<Integer> statuses = check(false);
        assertTrue(statuses.isEmpty());
        assertEquals(View.INVISIBLE, driver.view("id_style_normal").getVisibility());
        driver.click("id_force_btn");
        assertEquals(View.VISIBLE, driver.view("id_loading_area").getVisibility());
        assertEquals(View.INVISIBLE, driver.view("id_download_cancel").getVisibility());

        // the server moved on to another APK meanwhile: the old one is gone, the dialog offers the update again
        UpdateRoutes.publish(driver.server, 3, apk, "bee-3.apk", true, null);
        // The download of version 2 now fails, so the dialog returns to its forced button and no
        // install activity starts.
        runService();
        assertEquals(View.VISIBLE, driver.view("id_force_btn").getVisibility());
        assertEquals(View.INVISIBLE, driver.view("id_loading_area").getVisibility());
        // The failed download removes the whole APK store directory.
        assertFalse(new File(FileUtil.getSDApkStoreDir()).exists());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void checkOutcomes() {
        // Status 0 means no update: first with nothing published, then with version 1.
        assertEquals(List.of(0), check(true));                       // nothing published
        UpdateRoutes.publish(driver.server, 1, apk, null, false, null);
        assertEquals(List.of(0), check(true));                       // the client is at that version
        UpdateRoutes.publish(driver.server, 2, apk, null, false, null);
        // Status 3 is a newer version without a dialog; the check starts SilenceUpdateService
        // instead.
        assertEquals(List.of(3), check(false));                      // newer, no dialog asked: background download
        assertEquals(SilenceUpdateService.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedService().getComponent().getClassName());
        // Port 1 on localhost refuses the connection, giving status 1.
        UserManager.getInstance().saveIp("http://127.0.0.1:1");
        assertEquals(1, check(true).get(0).intValue());              // the server cannot be reached
    }

    /** checkUpgrade as the screens call it (no delay), from the current page or the application. */
    private List<Integer> check(boolean needDlg) {
        List<Integer> statuses = new ArrayList<>();
        // checkUpgrade needs an activity, so when none is open a settings screen is launched to
        // host any dialog.
        if (driver.current() == null) {
            driver.start(MySettingActivity.class);
        }
        // The second argument turns the delay off; the callback appends each status, so an empty
        // list means it was never called.
        UpdateHelper.INSTANCE().checkUpgrade(driver.current(), false, needDlg, (status, msg) -> statuses.add(status));
        // Settling runs the queued work so the callback has fired before the list is returned.
        driver.settle();
        return statuses;
    }

    /** Runs the started SilenceUpdateService's intent as its worker thread would, then waits for the download. */
    private Intent runService() throws Exception {
        // getNextStartedService removes the oldest recorded start, so each call consumes one
        // service start.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedService();
        SilenceUpdateService service = Robolectric.buildService(SilenceUpdateService.class, intent).create().get();
        // onHandleIntent is protected, so it is reached by reflection and run on the test thread.
        Method handle = SilenceUpdateService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        // The download runs on OkHttp's own threads; polling the dispatcher waits until no call is
        // left running.
        while (AppHttpClient.INSTANCE().getDownloadClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // Idling delivers what the download posted to the main thread, such as progress text and
        // dialog changes.
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    private List<Integer> progress() {
        List<Integer> values = new ArrayList<>();
        for (Intent i : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            if (i.getAction().equals("action_silence_update_down_progress")) {
                // getBroadcastIntents keeps every broadcast sent so far, so repeated calls see the
                // same list; -1 marks a progress broadcast without the value.
                values.add(i.getIntExtra("update_progress", -1));
            }
        }
        return values;
    }

    private void tap(String id) {
        driver.view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertInstalled(File apk) {
        Intent install = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI is the provider authority, the root name external, then the path below
        // external storage: for /sd/a/b.apk under /sd, length + 1 strips "/sd/" and leaves
        // a/b.apk.
        assertEquals("content://com.bee.fileprovider/external/" + apk.getAbsolutePath()
                .substring(android.os.Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1),
                install.getData().toString());
        // The installer must be granted read access to the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app kills its own process once it has handed the APK to the installer.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
