/*
 * Abstract RecyclerView holder that runs init and then afterInit from its constructor, so
 * subclasses look up their child views once per holder.
 */
package com.eltalor.common.base.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 抽象viewholder
 *
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // This runs before the subclass constructor body, so init cannot rely on fields that
        // constructor assigns.
        init();
        afterInit();
    }

    public View findView(int resId) {
        return itemView.findViewById(resId);
    }

    /**
     * 初始化所有控件
     */
    protected abstract void init();

    /**
     * 在初始化完成之后调用
     */
    protected void afterInit() {

    }

}
