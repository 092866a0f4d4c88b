package com.priroren.bee.component.receiver;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送标签的操作入口：调用方把每次操作（动作、标签、序号）交给 handleAction。
 * 现在还没接入 JPush，标签状态保存在内存里并记日志。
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

    private final Set<String> tags = new LinkedHashSet<>();

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public synchronized void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null) {
            Log.w(TAG, "tagAliasBean was null");
            return;
        }
        if (tagAliasBean.isAliasAction) {
            Log.w(TAG, "sequence " + sequence + ": alias actions are not kept, action - " + tagAliasBean.action);
            return;
        }
        Set<String> given = tagAliasBean.tags == null ? new LinkedHashSet<String>() : tagAliasBean.tags;
        switch (tagAliasBean.action) {
            case ACTION_SET:
                tags.clear();
                tags.addAll(given);
                break;
            case ACTION_DELETE:
                tags.removeAll(given);
                break;
            default:
                Log.w(TAG, "sequence " + sequence + ": unsupported action - " + tagAliasBean.action);
                return;
        }
        Log.i(TAG, "sequence " + sequence + ": action " + tagAliasBean.action + " " + given + ", tags now " + tags);
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }
}
