/*
 * Template for fragments. onCreateView inflates the subclass's layout, then calls the view-lookup
 * hook and then the listener hook, in that order. Because of this order, listeners and first data
 * loads can rely on the views already being found.
 */
package com.priroren.bee.application.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面碎片的基类：加载 getLayoutId() 的布局，先 initView 找控件，再 initListener 设监听（首次加载数据也放在这里）
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initListener();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener();
}
