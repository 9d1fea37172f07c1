/*
 * Base activity that, on creation, makes the status bar translucent when the device supports it,
 * drops the title feature and hides any action bar. Subclasses can tint the status bar with
 * setStatusBarColor.
 */
package com.eltalor.common.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.eltalor.common.utils.DeviceUtils;

import org.uma.graphics.StatusBarTinter;

/**
 * Activity基类, 用于设置status栏相关属性
 */
public class BaseActivity extends FragmentActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTranslucentStatus();

        // Window features must be requested before content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色
     */
    protected void setStatusBarColor(int color) {
        StatusBarTinter statusBarTinter = new StatusBarTinter(this);
        statusBarTinter.setStatusBarTintEnabled(true);
        try {
            // Failures are swallowed, so where tinting is unsupported the color is simply not
            // applied.
            statusBarTinter.setStatusBarTintColor(color);
        } catch (Exception e) {
            //异常兼容处理
        }
    }

    // 支持时设置透明状态栏
    private void enableTranslucentStatus() {
        if (DeviceUtils.supportsTranslucentStatus()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
    }

}
