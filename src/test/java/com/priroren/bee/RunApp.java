package com.priroren.bee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.priroren.bee.utils.ImageCodeUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: `mvn -q -Dtest=RunApp test`. Starts the stand-in server in-process, points the app at it, launches the
 * launcher activity (or -Dapp.start=CLASS) and prints each screen that opens. -Dapp.steps="step;step;..." plays:
 * type:ID=TEXT, click:ID, tap:TAG (a view by its tag: a photo in the image picker by its file name, photo.png), back
 * (to a shown dialog or focusable popup, else the activity), wait, print, captcha:ID (types the image code shown),
 * sms:ID=PHONE (types the last code the server sent to PHONE), press:TEXT (the shown view with the text, or its
 * clickable parent or list row), row:ID=N (row N of a list, grid or recycler view), select:ID=N (row N of a spinner),
 * refresh:ID and more:ID (the pull down and up of a refresh layout, until it has finished), drag:ID=DY (a finger
 * drag of DY pixels), open:CLASS?KEY=VALUE&... (an activity with string extras, or a Fragment in a plain
 * FragmentActivity) and sleep:SECONDS (the device's clock moves on). The device is phone-sized with external
 * storage; permissions are granted, also when the app asks; the WeChat and QQ apps count as installed; a started
 * service runs; an intent that opens no screen of the app is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        PackageInfo info = AppDriver.app().getPackageManager()
                .getPackageInfo(AppDriver.app().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(AppDriver.app()).grantPermissions(info.requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device has the WeChat and QQ apps, whose sign-in the Umeng stand-in answers
        AppDriver.installQqAndWeChat();
        // a spinner calls its listener only when its selection changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the device's gallery holds one photo, for the screens that pick an image
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        photo.getParentFile().mkdirs();
        try (InputStream in = AppDriver.app().getResources().openRawResource(R.drawable.ic_logo)) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        AppDriver driver = new AppDriver();
        driver.printScreens = true;
        driver.runServices = true;
        driver.answerPermissions = true;
        System.out.println("stand-in server at " + driver.server.baseUrl());
        String start = System.getProperty("app.start", "");
        Intent intent = start.isEmpty()
                ? AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName())
                : new Intent(AppDriver.app(), Class.forName(start));
        Activity shown = driver.start(intent);
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            System.out.println("> " + step);
            switch (kind) {
                case "type":
                    driver.type(id, value);
                    break;
                case "captcha":
                    driver.type(id, ImageCodeUtils.getInstance().getCode());
                    break;
                case "sms":
                    driver.type(id, driver.server.store.lastCode(value));
                    break;
                case "click":
                    driver.click(id);
                    break;
                case "tap":
                    driver.tap(arg);
                    break;
                case "back":
                    driver.back();
                    break;
                case "wait":
                    driver.settle();
                    break;
                case "print":
                    System.out.println(driver.screen());
                    break;
                case "press":
                    driver.press(arg);
                    break;
                case "row":
                    driver.row(id, Integer.parseInt(value));
                    break;
                case "select":
                    driver.select(id, Integer.parseInt(value));
                    break;
                case "refresh":
                case "more":
                    driver.pull(id, kind.equals("refresh"));
                    break;
                case "drag":
                    driver.drag(id, Float.parseFloat(value));
                    break;
                case "open":
                    Bundle extras = new Bundle();
                    String[] parts = arg.split("[?&]");
                    for (int i = 1; i < parts.length; i++) {
                        extras.putString(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
                    }
                    driver.open(Class.forName(parts[0]), extras);
                    break;
                case "sleep":
                    driver.sleepDevice(Double.parseDouble(arg));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            if (AppDriver.lastToast() != null) {
                System.out.println("toast: " + AppDriver.lastToast());
                org.robolectric.shadows.ShadowToast.reset();
            }
            if (driver.current() != shown) {
                shown = driver.current();
                if (shown == null) {
                    System.out.println("(no screen)");
                } else if (kind.equals("back")) {
                    System.out.println(driver.screen());
                }
            }
        }
        driver.stop();
    }
}
