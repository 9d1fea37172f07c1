/*
 * Pairs a row type with an optional InputMethodBean for the language list. Header rows use the
 * type constants below and the one-argument constructor, which leaves the bean null.
 */
package com.renvavan.emoji.ui.language.bean;

public class InputMethodItem {

    public static final int NEW_HEADER_TYPE = 0;
    public static final int AVAILABLE_HEADER_TYPE = 1;
    public static final int RECOMMEND_HEADER_TYPE = 2;

    private int type;
    private InputMethodBean bean;

    public InputMethodItem(int type) {
        this.type = type;
    }

    public InputMethodItem(int type, InputMethodBean bean) {
        this.type = type;
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public InputMethodBean getBean() {
        return bean;
    }
}
