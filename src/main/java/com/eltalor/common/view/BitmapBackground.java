package com.eltalor.common.view;

import android.graphics.drawable.BitmapDrawable;

/**
 * A view background drawn from a bitmap, which getBitmap hands out.
 */
public class BitmapBackground extends BitmapDrawable {
}
