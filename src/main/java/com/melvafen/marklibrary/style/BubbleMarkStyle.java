/*
 * Shows a text bubble with an arrow above a target rectangle. createView inflates the bubble
 * layout, keeps the arrow view, applies the target rect, color and text, and makes a click on it
 * close the window. computeLayout then reads that view's measured size to center the bubble over
 * the target, clamped to the screen, and computes an arrow offset from the target's center, so
 * createView must run first. Only delay, text and target rect go into a Parcel.
 */
package com.melvafen.marklibrary.style;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvafen.marklibrary.MarkLibraryResources;
import com.melvafen.marklibrary.MarkWindow;
import com.melvafen.marklibrary.StandOutWindow;
import com.melvafen.marklibrary.ui.ArrowRectangleView;
import com.melvafen.marklibrary.ui.InsideAnimatorTarget;

import java.lang.reflect.Field;

public class BubbleMarkStyle extends MarkStyle {

    public long delay = 0;
    private String contentText;
    private Rect targetRect;
    private int backgroundColor;
    public final boolean dismissible = false;
    public final String label = "";
    /**
     * Set by createView and read by computeLayout.
     */
    ArrowRectangleView arrowView;

    public BubbleMarkStyle() {
    }

    @Override
    public int getWindowFlags(int id) {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor.
        out.writeLong(delay);
        out.writeString(contentText);
        out.writeParcelable(targetRect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDelay() {
        return delay;
    }

    public void setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setBubbleColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void createView(final int id, FrameLayout window, final Context context, StandOutWindow.ClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrowView = (ArrowRectangleView) inflater.inflate(MarkLibraryResources.StyleIds.mark_style_bubble, window, true)
                .findViewById(MarkLibraryResources.ViewIds.arrow_view);

        // Without a target, an empty rect at the origin is passed to the arrow view.
        Rect showRect = new Rect(0,0,0,0);
        if (targetRect != null) {
            showRect = targetRect;
        }
        arrowView.setRect(showRect);


        // Clicking anywhere on the bubble closes this window by its id.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandOutWindow.close(context, MarkWindow.class, id);
            }
        });

        // A color of 0 keeps the layout's own background.
        if (backgroundColor != 0) {
            arrowView.setBackgroundColor(backgroundColor);
        }
        TextView textView = (TextView) arrowView.findViewById(MarkLibraryResources.ViewIds.tv_bubble);
        // A null text keeps the layout's text.
        if (contentText != null) {
            textView.setText(contentText);
        }

    }

    public static class Builder {
        private String tag;
        private long delay;
        private Rect targetRect;
        private int backgroundColor;

        public BubbleMarkStyle.Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public BubbleMarkStyle.Builder setTargetRect(Rect targetRect) {
            this.targetRect = targetRect;
            return this;
        }

        public BubbleMarkStyle.Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The tag becomes the content text; the Rect is shared, not copied.
         */
        public BubbleMarkStyle build() {
            BubbleMarkStyle style = new BubbleMarkStyle();
            style.setContentText(tag);
            style.setTargetRect(targetRect);
            style.setDelay(delay);
            style.setBubbleColor(backgroundColor);
            return style;
        }
    }


    /**
     * Reads in writeToParcel's order; backgroundColor stays 0 in a copy, keeping the layout's
     * color.
     */
    private BubbleMarkStyle(Parcel in) {
        delay = in.readLong();
        contentText = in.readString();
        targetRect = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<BubbleMarkStyle> CREATOR = new Parcelable.Creator<BubbleMarkStyle>() {
        @Override
        public BubbleMarkStyle createFromParcel(Parcel parcel) {
            return new BubbleMarkStyle(parcel);
        }

        @Override
        public BubbleMarkStyle[] newArray(int i) {
            return new BubbleMarkStyle[i];
        }
    };

    /**
     * compute position
     *
     * @return width,height,x,y
     */
    @Override
    public int[] computeLayout(int id, InsideAnimatorTarget animatorTarget, WindowManager wm, Context context) {
        // Returns all zeros when targetRect is null.
        int[] layoutParams = new int[4];
        Display display = wm.getDefaultDisplay();
        if (targetRect != null) {
            int statusBarHeight = 0;
            // Looks up the platform status bar height by reflection; it is used only outside
            // positionMode 1000–1999.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
            } catch (IllegalAccessException | InstantiationException | NoSuchFieldException | ClassNotFoundException e) {
                // status bar height stays 0
            }
            int width = display.getWidth();
            // The screen width is passed to the arrow view before its measured size is read.
            arrowView.setScreenWidth(width);
            int measuredWidth = arrowView.getArrowRectMeasuredWidth();//根据布局宽度
            int measuredHeight = arrowView.getArrowRectMeasuredHeight();//根据布局高度
            int padding = context.getResources().getDimensionPixelOffset(MarkLibraryResources.DimenIds.mark_pop_window_bubble_padding);
            //宽度超过屏幕去除padding的宽度时再减去padding
            int popupViewWidth = width - padding;
            int popupViewHeight = measuredHeight;
            // Example: a screen of 1080 and padding of 30 give a limit of 1050; a measured width
            // of 1100 shrinks once, to 1070, not to the limit.
            if (measuredWidth > popupViewWidth) {
                measuredWidth -= padding;
            }
            int popupViewMaxWidth = popupViewWidth;
            // Centers the bubble over the target, then clamps its left edge to at least padding
            // and its right edge to at most the limit. A 400-wide bubble over a target from 900 to
            // 1000 starts at 750, ends past 1050, and so moves to 650.
            int leftPosition = targetRect.left - (measuredWidth - targetRect.width()) / 2;
            if (leftPosition < padding) {
                leftPosition = padding;
            } else if (leftPosition + measuredWidth > popupViewMaxWidth) {
                leftPosition = popupViewMaxWidth - measuredWidth;
            }
            // Arrow position relative to the bubble's left edge: a target center of 950, minus
            // 650, minus half of an arrow 20 wide gives 290.
            int arrowOffset = (targetRect.left + targetRect.right) / 2 - leftPosition
                    - arrowView.getArrowWidth() / 2;
            arrowView.setArrowOffset(arrowOffset);

            layoutParams[0] = measuredWidth;
            layoutParams[1] = measuredHeight;
            layoutParams[2] = leftPosition;

            // The bubble sits above the target: y is the target top minus the bubble height minus
            // either offsetY or the status bar height. A top of 500, a height of 120 and a status
            // bar of 72 give 308.
            if (positionMode >= 1000
                    && positionMode <= 1999) {
                layoutParams[3] = targetRect.top - popupViewHeight - offsetY;
            } else {
                layoutParams[3] = targetRect.top - statusBarHeight - popupViewHeight;
            }
            return layoutParams;
        }
        return layoutParams;
    }

    @Override
    public void handleIntent(int id, Context context, Intent intent) {
    }

    @Override
    public Animation createShowAnimation(int id) {
        // A fresh 500 ms fade-in on each call.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public Animation createHideAnimation(int id) {
        // No hide animation is supplied.
        return null;
    }
}
