/*
 * Shows a caller-supplied layout in the window. createView inflates it into the window and
 * forwards clicks on the listed view ids to the click listener. computeLayout measures the result
 * against the screen to pick width, height, x and y from the WRAP_CONTENT, MATCH_PARENT or
 * fixed-size settings. It uses the view stored by createView, so createView must run first.
 * Optional enter and exit Animations replace the default fade-in and the null hide animation.
 */
package com.melvafen.marklibrary.style;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.melvafen.marklibrary.MarkLibraryResources;
import com.melvafen.marklibrary.StandOutWindow;
import com.melvafen.marklibrary.ui.InsideAnimatorTarget;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CustomUIMarkStyle extends MarkStyle {

    /**
     * WRAP_CONTENT (-2) by default; MATCH_PARENT and FILL_PARENT are both -1; any other value is a
     * fixed pixel size.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int layoutResId;
    private ArrayList<Integer> clickIds;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private View view;
    public final boolean dismissible = false;
    public final String label = "";

    private int screenHeight;

    public CustomUIMarkStyle() {
    }

    @Override
    public int getWindowFlags(int id) {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor. A copy read back has null Animations, so it
        // shows with the default fade and hides with none.
        out.writeInt(layoutResId);
        out.writeInt(width);
        out.writeInt(height);
        out.writeList(clickIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setClickIds(ArrayList<Integer> clickIds) {
        this.clickIds = clickIds;
    }

    public void setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    @Override
    public void createView(final int id, FrameLayout window, Context context, final StandOutWindow.ClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the window itself, so view is the whole window
        // and the id lookups search all of it.
        view = inflater.inflate(layoutResId, window, true);
        if (clickIds != null) {
            for (int i = 0; i < clickIds.size(); i++) {
                // Ids that are not found are skipped, and with a null listener no handlers are
                // set. Each click reports this window id and the clicked view.
                View child = view.findViewById(clickIds.get(i));
                if (child != null) {
                    if (listener != null) {
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onClick(id, v);
                            }
                        });
                    }
                }
            }
        }
    }

    public static class Builder {
        private int layoutResId;
        private ArrayList<Integer> clickIds;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Animation enterAnimation;
        private Animation exitAnimation;

        public CustomUIMarkStyle.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CustomUIMarkStyle.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CustomUIMarkStyle.Builder setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public CustomUIMarkStyle.Builder setClickIds(ArrayList<Integer> clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        /**
         * The click id list is handed over by reference, so later edits to it reach the style.
         */
        public CustomUIMarkStyle build() {
            CustomUIMarkStyle style = new CustomUIMarkStyle();
            style.setLayoutResId(layoutResId);
            style.setClickIds(clickIds);
            style.setWidth(width);
            style.setHeight(height);
            style.setEnterAnimation(enterAnimation);
            style.setExitAnimation(exitAnimation);
            return style;
        }
    }


    private CustomUIMarkStyle(Parcel in) {
        layoutResId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // Reads in writeToParcel's order; a null list written by writeList reads back as null.
        clickIds = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomUIMarkStyle> CREATOR = new Parcelable.Creator<CustomUIMarkStyle>() {
        @Override
        public CustomUIMarkStyle createFromParcel(Parcel parcel) {
            return new CustomUIMarkStyle(parcel);
        }

        @Override
        public CustomUIMarkStyle[] newArray(int i) {
            return new CustomUIMarkStyle[i];
        }
    };

    /**
     * compute position
     * 评估位置 width,height,x,y
     *
     * @return width,height,x,y
     */
    @Override
    public int[] computeLayout(int id, InsideAnimatorTarget animatorTarget, WindowManager wm, Context context) {

        Display display = wm.getDefaultDisplay();
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenHeight = display.getHeight();
        } catch (IllegalAccessException | InstantiationException | NoSuchFieldException | ClassNotFoundException e) {
            // status bar height stays 0
        }
        // Measures the content with the display size as an upper bound; the measured height
        // centers WRAP_CONTENT heights below.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(display.getWidth(),
                View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(display.getHeight(),
                View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth = view.getMeasuredWidth();
        int[] layoutParams = new int[4];
        // 宽度设置
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A WRAP_CONTENT width becomes the screen width minus the padding dimension on both
            // sides, placed at x = padding: 1080 and 40 give a width of 1000 at x 40.
            layoutParams[0] = display.getWidth()
                    - context.getResources().getDimensionPixelOffset(MarkLibraryResources.DimenIds.mark_custom_style_layout_paddint)
                    * 2;
            layoutParams[2] = context.getResources().getDimensionPixelOffset(MarkLibraryResources.DimenIds.mark_custom_style_layout_paddint);
        } else {
            // Fixed widths are centered: 600 on a 1080 screen gives x 240, and a width larger than
            // the screen gives a negative x.
            layoutParams[0] = width;
            boolean isMatchContent = width == ViewGroup.LayoutParams.MATCH_PARENT
                        || width == ViewGroup.LayoutParams.FILL_PARENT;
            if (isMatchContent) {
                    // Match-parent widths fill the screen from x 0.
                    layoutParams[0] = display.getWidth();
                    layoutParams[2] = 0;
            } else {
                // 居中
                    layoutParams[2] = (display.getWidth() - width) / 2;
            }
        }

        // 高度设置
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Height stays WRAP_CONTENT, but y centers the measured height: 800 on a 1920 screen
            // gives 560, with no status bar adjustment.
            layoutParams[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
            int heightCenter = (display.getHeight() - measuredHeight) / 2;
            layoutParams[3] = heightCenter;
        } else {
            boolean isMatchContent = height == ViewGroup.LayoutParams.MATCH_PARENT
                    || height == ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams[1] = height;
            if (isMatchContent) {
                    // Full display height, with y shifted up by the status bar height, for example
                    // -72.
                    layoutParams[3] = - statusBarHeight;
                    layoutParams[1] = display.getHeight();
            } else {
                // 居中
                int heightCenter = (display.getHeight() - height) / 2 - statusBarHeight;
                // Fixed heights are centered and then raised by the status bar: 600 on 1920 with a
                // status bar of 72 gives 588.
                layoutParams[3] = heightCenter;
            }

        }
        // Within positionMode 1000–1999, offsetY replaces the status bar term for non-WRAP
        // heights: 588 with offsetY 100 becomes 560, that is (1920 - 600) / 2 - 100. WRAP heights
        // simply lose offsetY.
        if (positionMode >= 1000 && positionMode <= 1999) {
            layoutParams[3] -= offsetY;
            if(height != ViewGroup.LayoutParams.WRAP_CONTENT){
                layoutParams[3] = layoutParams[3] + statusBarHeight;
            }
        } else {
            // outside
            layoutParams[3] = layoutParams[3];
        }
        return layoutParams;
    }

    @Override
    public void handleIntent(int id, Context context, Intent intent) {
    }

    @Override
    public Animation createShowAnimation(int id) {
        // Returns the stored Animation object itself on every call; otherwise it returns a fresh
        // 500 ms fade-in.
        if (enterAnimation != null) {
            return enterAnimation;
        }
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public Animation createHideAnimation(int id) {
        // Without an exit animation, null is returned and no hide Animation is supplied.
        if (exitAnimation != null) {
            return exitAnimation;
        }
        return null;
    }
}
