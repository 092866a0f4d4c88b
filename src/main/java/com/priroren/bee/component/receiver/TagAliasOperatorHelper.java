/*
 * Lazy singleton that forwards push-tag operations to the JPush SDK. handleAction checks the bean
 * and rejects null beans and alias operations. It then maps ACTION_SET to setTags and
 * ACTION_DELETE to deleteTags, passing the caller's sequence through. Any other action code is
 * logged and dropped.
 */
package com.priroren.bee.component.receiver;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送标签的操作入口：调用方把每次操作（动作、标签、序号）交给 handleAction，由它交给 JPush。
 * 登录后设置标签 "push"+账号，退出或登录过期时删除它。
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";

    /** 设置标签：用给出的标签替换现有标签 */
    public static final int ACTION_SET = 2;
    /** 删除给出的标签 */
    public static final int ACTION_DELETE = 3;

    /** 每次操作的序号，调用方先自增再使用 */
    public static int sequence = 1;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * The sequence argument is what reaches JPush, not the static sequence field.
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null) {
            Log.w(TAG, "tagAliasBean was null");
            return;
        }
        // Alias operations are logged as unused and never reach JPush.
        if (tagAliasBean.isAliasAction) {
            Log.w(TAG, "sequence " + sequence + ": alias actions are not used, action - " + tagAliasBean.action);
            return;
        }
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                break;
            default:
                // Returns here so the success log below is written only for actions actually
                // forwarded.
                Log.w(TAG, "sequence " + sequence + ": unsupported action - " + tagAliasBean.action);
                return;
        }
        Log.i(TAG, "sequence " + sequence + ": action " + tagAliasBean.action + " " + tagAliasBean.tags);
    }

    /**
     * action takes one of the ACTION_ constants. tags is passed to JPush as given.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }
}
