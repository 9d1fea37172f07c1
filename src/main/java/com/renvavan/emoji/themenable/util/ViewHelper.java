/*
 * Small view helpers for full-width rows in a staggered grid and for setting backgrounds across
 * platform levels.
 */
package com.renvavan.emoji.themenable.util;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.eltalor.common.utils.DeviceUtils;

public class ViewHelper {

	/**
	 * Makes a view laid out by StaggeredGridLayoutManager span all columns.
	 */
	public static void setFullSpan(View view) {
		// The cast throws unless the view's layout params come from a StaggeredGridLayoutManager.
		StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
		lp.setFullSpan(true);
	}

	public static void setBackgroundCompat(View target, Drawable background) {
		if (DeviceUtils.isAtLeastLollipop()) {
			target.setBackground(background);
		} else {
			target.setBackgroundDrawable(background);
		}
	}
}
