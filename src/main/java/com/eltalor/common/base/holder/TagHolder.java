/*
 * Pairs an int type with an optional data object for use as a view tag; type is fixed at
 * construction while data can be replaced.
 */
package com.eltalor.common.base.holder;

/**
 * 存放view可能用到的tag
 */
public final class TagHolder {

    /**
     * tag type
     */
    private int type;

    /**
     * tag content
     */
    private Object data;

    public TagHolder(int type, Object t) {
        this.type = type;
        this.data = t;
    }

    public TagHolder(int type){
        // data stays null until setData is called.
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
