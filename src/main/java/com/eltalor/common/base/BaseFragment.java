/*
 * Abstract fragment that runs preInit, then inflates the layout named by getLayoutId, and runs
 * initViews once the host activity is created. Each change to the user-visible hint becomes an
 * onUserVisible or onUserInvisible callback, with visibleToUser kept in step.
 */
package com.eltalor.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类, 带有可见性回调的抽象类Fragment
 *
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected boolean visibleToUser;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preInit();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected View findView(int resId) {
        // rootView is null until onCreateView runs, so this only works from initViews or later.
        return rootView.findViewById(resId);
    }

    // 调用父类后初始化Views
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * 获取将要在界面上显示的布局resource, 返回值作为参数给LayoutInflater使用,<br>
     * 如:return R.layout.example;
     *
     * @return 要显示在界面上的布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Views的方法
     */
    protected abstract void initViews();

    // 根据父类的可见状态回调 onUserVisible / onUserInvisible
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is decided by getUserVisibleHint(), not by the isVisibleToUser argument. visibleToUser is
        // updated before the callback fires.
        if (getUserVisibleHint()) {
            // No check is made that onCreateView has run, so rootView can still be null inside
            // these callbacks.
            visibleToUser = true;
            onUserVisible();
        } else {
            visibleToUser = false;
            onUserInvisible();
        }
    }

    /**
     * 在inflate()调用前执行
     */
    protected void preInit() {
    }

    protected void onUserInvisible() {
    }

    protected void onUserVisible() {
    }
}
