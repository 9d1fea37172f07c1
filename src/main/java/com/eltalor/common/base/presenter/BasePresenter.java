package com.eltalor.common.base.presenter;

/**
 * 定义Presenter基本方法的接口
 *
 */
public interface BasePresenter {

    /**
     * 开始加载数据或其他操作
     */
    void start();

}
