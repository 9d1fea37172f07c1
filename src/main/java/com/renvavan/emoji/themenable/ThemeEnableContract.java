package com.renvavan.emoji.themenable;

import com.eltalor.common.base.presenter.BasePresenter;
import com.eltalor.common.base.presenter.BaseView;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.base.holder.IntHolder;
import com.renvavan.emoji.themenable.model.NetworkStateItem;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.List;

/**
 * 主题启用功能的MVP契约。
 */
public interface ThemeEnableContract {
    /**
     * 主题启用Presenter接口。
     */
    interface ThemePresenter extends BasePresenter {
        /**
         * 加载主题列表。
         */
        void loadThemes();

        /**
         * 启用主题。
         */
        void enableTheme();

        /**
         * 处理选项选择事件。
         *
         * @param option 错误选项类型
         */
        void onOptionSelected(int option);

        /**
         * 释放资源。
         */
        void release();
    }

    /**
     * 主题启用View接口。
     */
    interface ThemeView extends BaseView<ThemePresenter> {
        /**
         * 显示主题列表。
         *
         * @param themes 主题列表
         */
        void showThemes(List<NetThemeBean> themes);

        /**
         * 显示网络状态。
         *
         * @param item 网络状态项
         */
        void showNetworkState(NetworkStateItem item);

        /**
         * 显示标题。
         *
         * @param title 标题文本
         */
        void showTitle(String title);

        /**
         * 显示加载状态。
         *
         * @param loadingState 加载状态
         */
        void showLoadingState(IntHolder loadingState);

        /**
         * 显示启用对话框。
         *
         * @param type 对话框类型
         */
        void showEnableDialog(int type);

        /**
         * 为启用功能重启Activity。
         */
        void relaunchForEnable();

        /**
         * 添加广告项。
         *
         * @param item 广告Holder
         */
        void addAdItem(NativeAdHolder item);
    }
}
