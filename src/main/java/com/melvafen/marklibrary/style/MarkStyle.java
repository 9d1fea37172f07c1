package com.melvafen.marklibrary.style;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.melvafen.marklibrary.StandOutWindow;
import com.melvafen.marklibrary.ui.InsideAnimatorTarget;

/**
 * 样式抽象类
 */
public abstract class MarkStyle implements Parcelable {
    /**
     * Default 1999; computeLayout in subclasses applies offsetY only while this value lies in
     * 1000..1999.
     */
    protected int positionMode = 1999; //窗口位置类型
    /**
     * Held only for callers through getWindowToken; nothing in this class reads it.
     */
    protected IBinder windowToken; //绑定主窗口token
    /**
     * Subtracted from the computed Y by subclasses when positionMode is in 1000..1999, so a
     * positive value moves the window up.
     */
    public int offsetY; //自定义Y位置偏移

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setWindowToken(IBinder windowToken) {
        this.windowToken = windowToken;
    }

    public IBinder getWindowToken() {
        return windowToken;
    }

    public void setPositionMode(int positionMode){
        this.positionMode = positionMode;
    }

    public int getPositionMode(){
        return positionMode;
    }

	/**
	 * Handles the intent passed to the window.
	 *
	 * @param id
	 *            The window's id.
	 * @param window
	 *            An Android context.
	 * @param intent
	 *            The intent to handle.
	 */
	public abstract void handleIntent(int id, Context window, Intent intent);

	/**
	 * Sets up the view and its content inside the given frame.
	 *
	 * @param id
	 *            The window's id.
	 * @param frame
	 *            The parent frame of the content layout.
	 * @param context
	 *            An Android context.
	 * @param clickListener
	 *            Listener for clicks on the content, may be null.
	 */
	public abstract void createView(int id, FrameLayout frame,
			Context context, StandOutWindow.ClickListener clickListener);

    /**
     * 自定义布局
     * @param id          窗体id
     * @param box
     * @param window
     * @param context
     * @return 返回计算后的自定义布局
     */
	public abstract int[] computeLayout(int id, InsideAnimatorTarget box,
			WindowManager window, Context context);

	/**
	 * 返回窗体模式
	 * @param id
	 * @return 返回窗体模式
	 */
	public abstract int getWindowFlags(int id);

	/**
	 * Creates the animation that is shown when the window is shown. If no
	 * animation is to be shown, return null.
	 *
	 * @param id
	 *            The window's id.
	 * @return The animation, or null for no animation.
	 */
	public abstract Animation createShowAnimation(int id);

	/**
	 * Creates the animation that is shown when the window is hidden. If no
	 * animation is to be shown, return null.
	 *
	 * @param id
	 *            The window's id.
	 * @return The animation, or null for no animation.
	 */
	public abstract Animation createHideAnimation(int id);
}
