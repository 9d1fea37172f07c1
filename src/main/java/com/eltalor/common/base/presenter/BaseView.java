package com.eltalor.common.base.presenter;

/**
 * 定义View基本方法的接口
 *
 */
public interface BaseView<T> {

    /**
     * 设置自身的Presenter
     *
     * @param presenter 该View对应的presenter
     */
    void setPresenter(T presenter);

}
