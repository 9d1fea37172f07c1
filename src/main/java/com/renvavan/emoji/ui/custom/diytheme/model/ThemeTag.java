package com.renvavan.emoji.ui.custom.diytheme.model;

/**
 * <p/>
 * 主题标签
 */
public class ThemeTag {
    // 名称
    public String label;

    // 是否选中
    public boolean checked;
}
