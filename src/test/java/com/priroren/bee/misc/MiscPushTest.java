/*
 * Sends push-service broadcasts straight to the app and checks what the receiver does. Each action
 * is logged under the JPush tag. An opened notification either brings the app's task forward or
 * starts MainActivity in a new task, depending on the process importance and on the top activity
 * of the running task. setUp signs in a newly registered user and clears the recorded task moves.
 * appIs sets the process and task lists the ActivityManager reports, and started() pops the
 * activity start the app last asked for. The last test checks that signing out removes the
 * account's own push tag.
 */
package com.priroren.bee.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.priroren.bee.AppDriver;
import com.priroren.bee.component.receiver.TagAliasOperatorHelper;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.mine.activity.NewSettingActivity;
import com.priroren.stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/** The push receiver, handed each JPush broadcast as the push service sends it, and the push tag of the account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MiscPushTest.TaskRecorder.class)
public class MiscPushTest {
    private AppDriver d;
    /**
     * The signed-in user, whose account names the per-account tag in the logout test.
     */
    private User me;

    /** Keeps the tasks brought to the front (the platform's ActivityManager only forwards them to the system). */
    @Implements(ActivityManager.class)
    public static class TaskRecorder extends ShadowActivityManager {
        /**
         * Static so the shadow instance Robolectric creates and the test see the same list.
         * Because it outlives each test, setUp clears it.
         */
        static final List<Integer> moved = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            moved.add(taskId);
        }
    }

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        TaskRecorder.moved.clear();
        // Registers an account in the server's store and signs it in, so the logout test has an
        // account to sign out of.
        me = d.signIn(d.server.store.register("13800000009", "123456", "654321", ""));
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void eachPushActionIsLogged() {
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a8c3b5f");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "今日收益已到账");
        Bundle id = new Bundle();
        id.putInt("cn.jpush.android.NOTIFICATION_ID", 42);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", id);
        push("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", "cn.jpush.android.EXTRA", "{\"page\":\"notice\"}");
        Bundle link = new Bundle();
        link.putBoolean("cn.jpush.android.CONNECTION_CHANGE", true);
        push("cn.jpush.android.intent.CONNECTION", link);
        // A connection broadcast with no extras is logged as a change to false, so a missing flag
        // is taken as false.
        push("cn.jpush.android.intent.CONNECTION", (Bundle) null);

        String log = log();
        assertTrue(log, log.contains("接收Registration Id : 1a0018970a8c3b5f"));
        assertTrue(log, log.contains("自定义消息: 今日收益已到账"));
        assertTrue(log, log.contains("通知的ID: 42"));
        assertTrue(log, log.contains("RICH PUSH CALLBACK: {\"page\":\"notice\"}"));
        assertTrue(log, log.contains("connected state change to true"));
        assertTrue(log, log.contains("connected state change to false"));
        // None of these actions asks for an activity start.
        assertNull(started());
    }

    @Test
    public void openedNotificationInBackgroundOpensMainWhichBringsTheTaskForward() {
        // Cached importance puts the app in the background, with task 7 topped by MainActivity.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 7, MainActivity.class);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"eCommerceType\":\"eCommerceType\"}");

        Intent started = started();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // In the background the receiver starts MainActivity in a new task and does not move task
        // 7 itself. Task 7 is moved to the front only once that start is played.
        assertTrue(TaskRecorder.moved.isEmpty());
        assertTrue(d.start(started) instanceof MainActivity);
        assertEquals(Collections.singletonList(7), TaskRecorder.moved);
    }

    @Test
    public void openedNotificationWhileMainIsOpenIsHandledInPlace() {
        // Foreground with MainActivity on top of task 3. The notice type and a non-JSON extra move
        // no task, and the bad JSON is logged.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 3, MainActivity.class);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"eCommerceType\":\"notice\"}");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "not json");
        assertTrue(TaskRecorder.moved.isEmpty());
        assertTrue(log().contains("Get message extra JSON error!"));

        // An eCommerceType extra moves task 3 to the front and starts nothing.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"eCommerceType\":\"eCommerceType\"}");
        assertEquals(Collections.singletonList(3), TaskRecorder.moved);
        assertNull(started());
    }

    @Test
    public void openedNotificationInForegroundWithoutMainOpensMain() {
        // Foreground but with LoginActivity on top, so MainActivity is started in a new task.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 5, LoginActivity.class);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"eCommerceType\":\"eCommerceType\"}");

        Intent started = started();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The push's extras reach MainActivity bundled under param_push.
        assertEquals("{\"eCommerceType\":\"eCommerceType\"}",
                started.getBundleExtra("param_push").getString("cn.jpush.android.EXTRA"));
    }

    @Test
    public void logoutDeletesTheAccountsPushTag() {
        String tag = "push" + me.account;
        // Sets the account's tag, push followed by its account, together with a second tag.
        // Signing out from settings and confirming the dialog lands on LoginActivity and keeps
        // only the second tag.
        tag(TagAliasOperatorHelper.ACTION_SET, tag, "push_vip");
        assertEquals(new LinkedHashSet<>(Arrays.asList(tag, "push_vip")), pushTags());

        d.start(NewSettingActivity.class);
        d.click("bt_exit");
        d.click("id_dialog_base_confirm");
        assertTrue(d.current() instanceof LoginActivity);
        assertEquals(Collections.singleton("push_vip"), pushTags());
    }

    /** The app's process at the given importance, with one task of the given top activity. */
    private void appIs(int importance, int taskId, Class<?> top) {
        Context app = AppDriver.app();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        // Each test sees exactly one process, which carries the importance, and one task, which
        // carries the id and top activity.
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = taskId;
        task.baseActivity = new ComponentName(app, top);
        // Base and top are the same activity, so a check against either one finds top.
        task.topActivity = task.baseActivity;
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private void push(String action, String key, String value) {
        Bundle extras = new Bundle();
        extras.putString(key, value);
        push(action, extras);
    }

    /** As the push service sends it: the action, the app's package as category, the extras (null: none). */
    private void push(String action, Bundle extras) {
        Intent push = new Intent(action).addCategory(AppDriver.app().getPackageName());
        // With null the intent carries no extras at all, which differs from putting an empty
        // Bundle.
        AppDriver.app().sendBroadcast(extras == null ? push : push.putExtras(extras));
        // Idling the main looper delivers the broadcast and runs anything it posts before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app last asked to start, if any. */
    private static Intent started() {
        ShadowActivity.IntentForResult next = shadowOf(AppDriver.app()).getNextStartedActivityForResult();
        // The plain started-activity queue is popped too, with its value dropped, so it stays in
        // step with the for-result queue.
        shadowOf(AppDriver.app()).getNextStartedActivity();
        return next == null ? null : next.intent;
    }

    private static String log() {
        StringBuilder sb = new StringBuilder();
        // Only entries under the JPush tag, one message per line, so the asserts can search it
        // with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private void tag(int action, String... tags) {
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = action;
        bean.tags = new LinkedHashSet<>(Arrays.asList(tags));
        // Pre-incrementing the helper's shared sequence gives each action a new sequence number.
        TagAliasOperatorHelper.getInstance().handleAction(AppDriver.app(), ++TagAliasOperatorHelper.sequence, bean);
    }

    /** What the push service holds for this device (the JPush stand-in keeps it in its preferences file). */
    private static java.util.Set<String> pushTags() {
        // Returns an empty set when no tags have been stored under the key.
        return AppDriver.app().getSharedPreferences("jpush_tags", Context.MODE_PRIVATE)
                .getStringSet("tags", Collections.<String>emptySet());
    }
}
