/*
 * Loading indicator owned by one page. The dialog is built on first show and reused. Calls to show
 * or hide are ignored when already in that state.
 */
package com.priroren.bee.component.utils.newutils;

import android.app.Dialog;
import android.content.Context;

import com.priroren.bee.R;

/**
 * 加载中的小对话框（布局 dialog_loading，样式 MyDialogStyle），一个页面持有一个
 */
public class DialogUtil {

    private final Context mContext;

    private Dialog mLoadingDialog;

    public DialogUtil(Context context) {
        // The context must be a page; the dialog cannot be shown from an application context.
        this.mContext = context;
    }

    /**
     * 显示“加载中”；已在显示时不重复弹出
     */
    public void loadDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(mContext, R.style.MyDialogStyle);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
            // Touching outside does not close it, though the back key still can, since the dialog
            // remains cancelable by default.
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void removeDialog() {
        // Safe to call before any show, because a missing dialog is skipped.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
