/*
 * Contract for drawing a shape at a point with extra padding.
 */
package com.melvafen.marklibrary.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
    void draw(Canvas canvas, Paint paint, int x, int y, int padding);
}
