/*
 * Holds the text color, mask color, shape and shape padding that MaterialView.setConfig copies
 * into a view; DEFAULT_SHAPE is one shared CircleShape instance.
 */
package com.melvafen.marklibrary.ui;

import com.melvafen.marklibrary.shape.CircleShape;
import com.melvafen.marklibrary.shape.Shape;

public class MaterialConfig {
    public static final Shape DEFAULT_SHAPE = new CircleShape();
    private int shapePadding; // 形状外边距
    private int maskColor; // 遮罩颜色
    private Shape shape; // 形状
    private int textColor; //文字颜色

    public int getMaskColor() {
        return maskColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public Shape getShape() {
        return shape;
    }

    public int getShapePadding() {
        return shapePadding;
    }
}
