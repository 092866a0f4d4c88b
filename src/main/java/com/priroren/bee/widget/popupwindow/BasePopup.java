/*
 * Builder-style popup base. Each setter stores a value and returns the subclass type T so calls
 * chain. apply() runs initAttributes first, letting a subclass overwrite the stored values, then
 * inflates the layout, builds the PopupWindow and passes the views to initViews. The dim overlay
 * goes onto the activity's root view just before showing and is removed in onDismiss, which the
 * PopupWindow reports back to this class.
 */
package com.priroren.bee.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 的基类。子类在 initAttributes() 里设置布局和属性，在 initViews() 里找控件；
 * apply() 按这些设置建出弹窗，showAtLocation() 显示（还没 apply 时先 apply）。
 * 打开背景变暗时，显示期间在页面上盖一层半透明黑色。
 */
public abstract class BasePopup<T extends BasePopup> implements PopupWindow.OnDismissListener {

    /**
     * Must be set before apply(), which inflates with it; only an Activity context gets the dim
     * overlay.
     */
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable = false;
    private float mDimValue = 0.7f;
    private Drawable mDimDrawable;

    /**
     * Protected so that subclasses can call it from views they wire in initViews; nothing in this
     * class invokes it.
     */
    protected OnConfirmListener mOnConfirmListener;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T basePopup);

    /**
     * The unchecked cast is correct only when a subclass names itself as T.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setContext(Context context) {
        this.mContext = context;
        return self();
    }

    /**
     * Stored only: a popup that is already built ignores later changes until apply() runs again.
     */
    public T setContentView(int layoutId, int width, int height) {
        this.mLayoutId = layoutId;
        this.mWidth = width;
        this.mHeight = height;
        return self();
    }

    /**
     * true 时弹窗可获得焦点，点外面会关闭
     */
    public T setFocusAndOutsideEnable(boolean enable) {
        this.mFocusAndOutsideEnable = enable;
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        this.mBackgroundDimEnable = enable;
        return self();
    }

    /**
     * 变暗的程度，0 到 1
     */
    public T setDimValue(float dimValue) {
        this.mDimValue = dimValue;
        return self();
    }

    public T setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
        return self();
    }

    public T apply() {
        initAttributes();
        // With a null parent, the layout root's own layout params are dropped, so the size comes
        // from mWidth and mHeight.
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // 没有背景时点外面不会关闭，所以给一个透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this);
        initViews(mContentView, self());
        return self();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow == null) {
            apply();
        }
        if (mBackgroundDimEnable) {
            applyDim();
        }
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public View findViewById(int id) {
        // Null until apply() has inflated the layout.
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes (outside touch, back key or dismiss()), so the overlay is
        // removed along with it.
        clearDim();
    }

    private void applyDim() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        // The root view's size is read once at show time, so the overlay keeps those bounds if the
        // window is resized later.
        ViewGroup root = (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView();
        mDimDrawable = new ColorDrawable(Color.BLACK);
        mDimDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        // The default 0.7 gives an alpha of (int) 178.5 = 178.
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        root.getOverlay().add(mDimDrawable);
    }

    private void clearDim() {
        if (mDimDrawable != null && mContext instanceof Activity) {
            ViewGroup root = (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView();
            root.getOverlay().remove(mDimDrawable);
            mDimDrawable = null;
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
