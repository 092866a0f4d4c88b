/*
 * Receives push SDK broadcasts, logs each one with its extras, and acts only when a notification
 * is opened. An opened notification launches MainActivity with the push bundle when the app is in
 * the background or MainActivity is absent. Otherwise processOpenMessages reads the JSON extra
 * and, for an e-commerce message, brings the app's own task to the front. All other actions are
 * only logged.
 */
package com.priroren.bee.component.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.utils.AppUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no extras is read as an empty bundle.
        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // printBundle runs on every broadcast, and its output covers only the notification id,
        // connection flag and JSON extra keys.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt gives 0 when the id extra is missing.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            processOpenNotification(context, bundle);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Read from the intent itself, with false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);

        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    private void processOpenNotification(Context context, Bundle bundle) {
        // Background case: a new task is started, carrying the whole bundle under "param_push" for
        // MainActivity to handle.
        if (!AppUtils.isAppOnForeground(context)) {
            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("param_push", bundle));
        } else if (!AppUtils.isExsitMianActivity(context, MainActivity.class)) {
            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("param_push", bundle));
        } else {
            // Only when MainActivity already exists is the message handled in place.
            processOpenMessages(context, bundle);
        }
    }

    /**
     * Static, so it needs no receiver instance. Only the extra key is examined; all other keys are
     * skipped.
     */
    public static void processOpenMessages(Context context, Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra string skips parsing, and malformed JSON is logged and
                // ignored.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    String taskModelType = json.optString("taskModelType");
                    String eCommerceType = json.optString("eCommerceType");
                    String messageType = json.optString("messageType");

                    // Matches only when the field's value is the literal text "eCommerceType"; any
                    // other value does nothing.
                    if (!TextUtils.isEmpty(eCommerceType) && "eCommerceType".equals(eCommerceType)) {
                        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Looks at up to 100 running tasks and moves the first one whose top
                        // activity belongs to this package to the front, then returns. If none
                        // matches, nothing happens.
                        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
                        for (ActivityManager.RunningTaskInfo rti : taskList) {
                            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                                mAm.moveTaskToFront(rti.id, 0);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            }
        }
    }


    /**
     * Builds a multi-line log string from three keys only. Notification id 7 gives the line
     * "key:cn.jpush.android.NOTIFICATION_ID, value:7". An extra of {"a":"1"} gives
     * "key:cn.jpush.android.EXTRA, value: [a - 1]", one line per JSON field. Every other key is
     * left out.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is logged separately and adds nothing to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // JSON fields are listed in the order the keys iterator returns them.
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            }
        }
        return sb.toString();
    }
}
