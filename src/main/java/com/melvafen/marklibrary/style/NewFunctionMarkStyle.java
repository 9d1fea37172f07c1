/*
 * Builds a dismissible hint bubble with an icon, text, close button and arrow, and positions it.
 * Settings come in through the chained setters, the builder or a Parcel. createView inflates the
 * layout into the window frame and wires the close and content clicks. computeLayout then measures
 * that inflated view and derives a vertical position. createShowAnimation slides the bubble in by
 * the display width that computeLayout stores, so createView has to run before computeLayout, and
 * the slide has no movement until computeLayout has run.
 */
package com.melvafen.marklibrary.style;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvafen.marklibrary.MarkLibraryResources;
import com.melvafen.marklibrary.MarkWindow;
import com.melvafen.marklibrary.StandOutWindow;
import com.melvafen.marklibrary.ui.InsideAnimatorTarget;

import java.lang.reflect.Field;

/**
 * 新功能提示样式
 */
public class NewFunctionMarkStyle<T> extends MarkStyle {
    /**
     * Rebuilds a style from a parcel through the private Parcel constructor; the two helpers just
     * delegate to that constructor and to plain array creation.
     */
    public static final Parcelable.Creator<NewFunctionMarkStyle> CREATOR = new Parcelable.Creator<NewFunctionMarkStyle>() {
        @Override
        public NewFunctionMarkStyle createFromParcel(Parcel source) {
            return newStyleFromParcel(source);
        }
        @Override
        public NewFunctionMarkStyle[] newArray(int size) {
            return newStyleArray(size);
        }
        public NewFunctionMarkStyle newStyleFromParcel(Parcel source) {
            return new NewFunctionMarkStyle(source);
        }

        public NewFunctionMarkStyle[] newStyleArray(int size) {
            return new NewFunctionMarkStyle[size];
        }
    };

    public final String className = NewFunctionMarkStyle.class.getName();

    /**
     * After createView this is the frame that was passed in, because inflate with attachToRoot
     * true returns the root; computeLayout measures it.
     */
    protected View contentView;

    private ImageView closeButton;

    public final boolean autoClose = false;
    //Y方向位置,-1 表示未设置
    private int yPosition = -1;
    //显示延时
    private long delay = 0;

    private String text;

    /**
     * 0 means keep the layout's own icon; createView replaces the image only when this is nonzero.
     */
    private int iconResId;

    /**
     * Set by computeLayout from the display width and used as the start offset of the show
     * animation; it is 0 until then.
     */
    private int displayWidth;

    public NewFunctionMarkStyle() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them: y position, text, delay, icon
     * id. Position mode, offsetY and window token are not in the parcel, so a rebuilt style has
     * 1999, 0 and null.
     */
    private NewFunctionMarkStyle(Parcel input) {
        this.yPosition = input.readInt();
        this.text = input.readString();
        this.delay = input.readLong();
        this.iconResId = input.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(yPosition);
        dest.writeString(text);
        dest.writeLong(delay);
        dest.writeInt(iconResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * Setters return this so calls can be chained, as the builder's build() does.
     */
    public NewFunctionMarkStyle setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public NewFunctionMarkStyle setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public NewFunctionMarkStyle setYPosition(int yPosition) {
        this.yPosition = yPosition;
        return this;
    }


    public NewFunctionMarkStyle setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public void handleIntent(int id, Context context, Intent intent) {

    }

    @Override
    public void createView(final int id, FrameLayout frame, final Context context, final StandOutWindow.ClickListener clickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(MarkLibraryResources.StyleIds.mark_style_newfunction, frame, true);
        closeButton = (ImageView) contentView.findViewById(MarkLibraryResources.ViewIds.image_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window is closed first, then the listener gets the same click with the close
                // button as the view.
                StandOutWindow.close(context, MarkWindow.class, id);
                if (clickListener != null)
                    clickListener.onClick(id, view);
            }
        });
        if (iconResId != 0) {
            ((ImageView) contentView.findViewById(MarkLibraryResources.ViewIds.image_icon)).setImageResource(iconResId);
        }
        // setImageAlpha exists from API 16 and older levels use setAlpha(int); 80 of 255 makes the
        // close button and arrow faint.
        if (Build.VERSION.SDK_INT >= 16) {
            closeButton.setImageAlpha(80);
            ((ImageView) contentView.findViewById(MarkLibraryResources.ViewIds.image_arrow)).setImageAlpha(80);
        } else {
            closeButton.setAlpha(80);
            ((ImageView) contentView.findViewById(MarkLibraryResources.ViewIds.image_arrow)).setAlpha(80);
        }
        // Without a listener the body has no click handler and only the close button reacts.
        if (clickListener != null) {
            contentView.findViewById(MarkLibraryResources.ViewIds.rl_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(id, v);
                }
            });
        }

        // A null text keeps whatever textView1 shows in the layout.
        if (text != null) {
            TextView tv = (TextView) contentView.findViewById(MarkLibraryResources.ViewIds.textView1);
            tv.setText(text);
        }

        // Runs once, because the listener removes itself. It stretches the close button to the
        // laid-out content height and returns false, so this first frame is skipped and drawn
        // again at the new size.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                closeButton.setMinimumHeight(contentView.getHeight());
                return false;
            }
        });
    }

    @Override
    public int[] computeLayout(int id, InsideAnimatorTarget box, WindowManager window, Context context) {
        Display display = window.getDefaultDisplay();
        int statusBarHeight = 0;
        try {
            // Reads the framework status bar height through the internal R dimen class by
            // reflection. If any step throws, statusBarHeight stays 0 and displayWidth keeps its
            // previous value.
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field filedId = c.getField("status_bar_height");
            int statusBarId = Integer.parseInt(filedId.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarId);

            DisplayMetrics metric = new DisplayMetrics();
            display.getMetrics(metric);
            this.displayWidth = display.getWidth();
        } catch (Exception e) {
        }

        // Result slots: MATCH_PARENT, then WRAP_CONTENT, then 0, then the vertical value computed
        // below.
        int[] rs = new int[4];
        rs[0] = WindowManager.LayoutParams.MATCH_PARENT;
        rs[1] = WindowManager.LayoutParams.WRAP_CONTENT;

        rs[2] = 0;

        // AT_MOST specs let the content size itself within the display, so the measured height is
        // the content's own height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(display.getWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(display.getHeight(), View.MeasureSpec.AT_MOST);
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();

        // A set y is the point the bubble should end above. For example, yPosition 800, content
        // height 120 and status bar 60 give 620. -1 leaves Integer.MIN_VALUE for the caller.
        if (yPosition != -1)
            rs[3] = yPosition - height - statusBarHeight;
        else
            rs[3] = Integer.MIN_VALUE;

        // For modes 1000..1999 the status bar height is added back and offsetY taken off, e.g. 620
        // - 20 + 60 = 660. An unset y keeps Integer.MIN_VALUE.
        if (yPosition != -1 && positionMode >= 1000 && positionMode <= 1999)
            rs[3] = rs[3] - offsetY + statusBarHeight;
        return rs;
    }

    @Override
    public int getWindowFlags(int id) {
        return 0;
    }

    @Override
    public Animation createShowAnimation(int id) {
        // Slides in from one full display width to the left over 500 ms; while displayWidth is
        // still 0 there is no movement.
        TranslateAnimation showAnimation = new TranslateAnimation(-displayWidth, 0, 0, 0);
        showAnimation.setDuration(500);
        return showAnimation;
    }

    @Override
    public Animation createHideAnimation(int id) {
        return null;
    }

    /**
     * Collects the same four settings and copies them onto a new style in build. Its yPosition
     * defaults to 0, not -1, so a style built without setYPosition is treated as having a set
     * position of 0.
     */
    public static class NewFunctionMarkStyleBuilder {
        //Y方向位置
        private int yPosition;
        //显示延时
        private long delay = 0;

        private String text;

        private int iconResId;

        public NewFunctionMarkStyleBuilder() {

        }

        public NewFunctionMarkStyleBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public NewFunctionMarkStyleBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public NewFunctionMarkStyleBuilder setYPosition(int yPosition) {
            this.yPosition = yPosition;
            return this;
        }


        public NewFunctionMarkStyleBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NewFunctionMarkStyle build() {
            return new NewFunctionMarkStyle().setDelay(delay).setText(text).setYPosition(yPosition).setIconResId(iconResId);
        }
    }
}
