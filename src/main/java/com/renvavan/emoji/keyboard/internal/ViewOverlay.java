/*
 * Base for something drawn on behalf of a view: it keeps the view and an active flag for callers,
 * leaves drawing to subclasses, and offers window-location and recycle hooks that do nothing here.
 */
package com.renvavan.emoji.keyboard.internal;

import android.graphics.Canvas;
import android.view.View;

public abstract class ViewOverlay {
	private final View mView;
	private boolean mActive;

	protected ViewOverlay(final View view) {
		mView = view;
	}

	public final View getView() {
		return mView;
	}

	public boolean getActive() {
		return mActive;
	}

	public final void setActive(final boolean active) {
		mActive = active;
	}

	public abstract void draw(final Canvas canvas);

	public void onWindowLocation(final int[] outLocation, final int windowWidth, final int windowHeight) {
	}

	public void onRecycle() {
	}
}
