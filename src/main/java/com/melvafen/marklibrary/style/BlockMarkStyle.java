/*
 * Builds and lays out a highlight overlay over a target rectangle. createView inflates the block
 * layout, picks a circle or rounded-rectangle Shape for the mask view, wires the target hit test
 * and the close button, and keeps the text view. When insetRect is set, computeLayout sizes the
 * window from it and installs a slide-in animator on that text view, so createView must have run
 * first. Builder and the Parcel constructor fill the same fields, and writeToParcel and the Parcel
 * constructor must keep one field order.
 */
package com.melvafen.marklibrary.style;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvafen.marklibrary.MarkLibraryResources;
import com.melvafen.marklibrary.MarkWindow;
import com.melvafen.marklibrary.StandOutWindow;
import com.melvafen.marklibrary.shape.CircleShape;
import com.melvafen.marklibrary.shape.RoundRectShape;
import com.melvafen.marklibrary.ui.InsideAnimatorTarget;
import com.melvafen.marklibrary.ui.MaterialView;

import java.lang.reflect.Field;

public class BlockMarkStyle extends MarkStyle {

    /**
     * 0 selects a circle with an optional icon, 1 a rounded rectangle, and any other value a plain
     * circle.
     */
    private int shapeType = 0;
    public View closeButton;
    private TextView contentView;
    private int iconResId;
    private Rect targetRect;
    private Rect insetRect;
    private String contentText;
    private boolean touchable = false;
    public final boolean dismissible = false;
    public final String label = "";

    @Override
    public int getWindowFlags(int id) {
        // Returns 0 for every id, so no flag bits are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the Parcel constructor; touchable travels as 1 or 0.
        out.writeInt(shapeType);
        out.writeString(contentText);
        out.writeInt(iconResId);
        out.writeParcelable(targetRect, flags);
        out.writeParcelable(insetRect, flags);
        out.writeInt(touchable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }


    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
    }


    public void setInsetRect(Rect insetRect) {
        this.insetRect = insetRect;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    public void createView(final int id, FrameLayout window, final Context context, final StandOutWindow.ClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(MarkLibraryResources.StyleIds.mark_style_block, window, true);
        MaterialView maskView = (MaterialView) window.findViewById(MarkLibraryResources.ViewIds.showcaseView);
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a target, or with touchable false, the listener returns false for every
                // event and leaves handling to the view.
                if (targetRect != null && touchable) {
                    final int eventAction = event.getAction();
                    int X = (int) event.getX();
                    int Y = (int) event.getY();
                    int centerX = targetRect.centerX();
                    int centerY = targetRect.centerY();
                    switch (eventAction) {
                        // Returning true on DOWN claims the gesture, so the matching UP reaches
                        // this listener.
                        case MotionEvent.ACTION_DOWN: {
                            if (shapeType == 0) {
                                // The circle hit test uses half the larger side and the truncated
                                // distance. For a 100×60 target centered at (150,130), a touch at
                                // (180,170) is 50 away and counts as inside.
                                int edgeLength = Math.max(targetRect.width(), targetRect.height()) / 2;
                                int touchLength = (int) Math.sqrt((X - centerX) * (X - centerX) + (Y - centerY) * (Y - centerY));
                                if (edgeLength >= touchLength) {
                                    return true;
                                }
                            } else {
                                // Non-circle shapes hit-test against the rect; the listener
                                // fires when the finger lifts inside it.
                                return targetRect.contains(X, Y);
                            }
                            // A circle DOWN outside the radius breaks out and returns false.
                            break;
                        }
                        // The click fires only on UP, and only when the finger lifts inside the
                        // same area tested on DOWN; other actions such as MOVE return false.
                        case MotionEvent.ACTION_UP: {
                            if (shapeType == 0) {
                                int edgeLength = Math.max(targetRect.width(), targetRect.height()) / 2;
                                int touchLength = (int) Math.sqrt((X - centerX) * (X - centerX) + (Y - centerY) * (Y - centerY));
                                if (edgeLength >= touchLength) {
                                    if (listener != null) {
                                        listener.onClick(id, v);
                                    }
                                    // Returning true marks the UP as handled whether or not a
                                    // listener is set.
                                    return true;
                                }
                            } else {
                                if (targetRect.contains(X, Y)) {
                                    if (listener != null) {
                                        listener.onClick(id, v);
                                    }
                                    return true;
                                }
                                // A rect UP outside the target returns false without firing.
                                return false;
                            }
                            break;
                        }
                    }
                }
                return false;
            }
        });

        // Without a target, the shape is built from a 100×100 rect at the origin.
        Rect showRect = new Rect(0, 0, 100, 100);
        if (targetRect != null) {
            showRect = targetRect;
        }

        if (shapeType == 0) {
            CircleShape circleShape = new CircleShape(showRect);
            // The icon is only loaded for shapeType 0; other shapes ignore iconResId.
            if (iconResId != 0) {
                circleShape.setDrawable(context.getResources().getDrawable(iconResId));
            }
            maskView.setShape(circleShape);
        } else if (shapeType == 1) {
            RoundRectShape roundRectShape = new RoundRectShape(showRect);
            maskView.setShape(roundRectShape);
        } else {
            CircleShape defaultShape = new CircleShape(showRect);
            maskView.setShape(defaultShape);
        }

        // A null text leaves the mask view's text unchanged.
        if (contentText != null) {
            maskView.setContentText(contentText);
        }

        // Kept for createSlideInAnimator, which computeLayout calls later.
        contentView = (TextView) maskView.findViewById(MarkLibraryResources.ViewIds.tv_content);

        maskView.setRect(showRect);

        closeButton = maskView.findViewById(MarkLibraryResources.ViewIds.image_close);
        // The close button closes this window by its id instead of reporting to the click
        // listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandOutWindow.close(context, MarkWindow.class, id);
            }
        });

    }

    /**
     * Collects settings and copies them into a new style. The tag becomes the content text, and
     * Rects are handed over by reference, so later edits to them reach the style.
     */
    public static class Builder {
        private String tag;
        private int shapeType;
        private int iconResId;
        private Rect targetRect;
        private Rect insetRect;
        private boolean touchable = false;

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setShapeType(int shapeType) {
            this.shapeType = shapeType;
            return this;
        }

        public Builder setTargetRect(Rect targetRect) {
            this.targetRect = targetRect;
            return this;
        }

        public Builder setInsetRect(Rect insetRect) {
            this.insetRect = insetRect;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public BlockMarkStyle build() {
            BlockMarkStyle style = new BlockMarkStyle();
            style.setContentText(tag);
            style.setShapeType(shapeType);
            style.setIconResId(iconResId);
            style.setInsetRect(insetRect);
            style.setTargetRect(targetRect);
            style.setTouchable(touchable);
            return style;
        }
    }


    /**
     * Reads fields in writeToParcel's order; any value above 0 counts as touchable.
     */
    private BlockMarkStyle(Parcel in) {
        shapeType = in.readInt();
        contentText = in.readString();
        iconResId = in.readInt();
        // A null Rect written by writeParcelable reads back as null.
        targetRect = in.readParcelable(Rect.class.getClassLoader());
        insetRect = in.readParcelable(Rect.class.getClassLoader());
        touchable = in.readInt() > 0;
    }

    public BlockMarkStyle() {
    }

    public static final Parcelable.Creator<BlockMarkStyle> CREATOR = new Parcelable.Creator<BlockMarkStyle>() {
        @Override
        public BlockMarkStyle createFromParcel(Parcel parcel) {
            return new BlockMarkStyle(parcel);
        }

        @Override
        public BlockMarkStyle[] newArray(int i) {
            return new BlockMarkStyle[i];
        }
    };

    /**
     * compute position
     *
     * @return width,height,x,y
     */
    @Override
    public int[] computeLayout(int id, InsideAnimatorTarget animatorTarget, WindowManager wm, Context context) {
        // Returns all zeros when insetRect is null, and x (index 2) is left 0 in every case.
        int[] layoutParams = new int[4];
        Display display = wm.getDefaultDisplay();
        if (insetRect != null) {
            Rect showRect = insetRect;
            int statusBarHeight = 0;
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // Reads the id of the platform's status_bar_height dimension through reflection
                // and converts it to pixels with this context's resources.
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
            } catch (IllegalAccessException | InstantiationException | NoSuchFieldException | ClassNotFoundException e) {
                // status bar height stays 0
            }
            // Slides the text in from one screen width to the left, handing the animator to the
            // target rather than starting it here.
            AnimatorSet animatorSet = createSlideInAnimator(display.getWidth());
            animatorTarget.setInsideAnimator(animatorSet);
            layoutParams[0] = showRect.width();
            layoutParams[1] = showRect.height();
            // Within positionMode 1000–1999 the inherited offsetY replaces the status bar height.
            // Outside that range, a top of 300 with a status bar of 72 gives a y of 228.
            if (positionMode >= 1000
                    && positionMode <= 1999) {
                layoutParams[3] = showRect.top - offsetY;
            } else {
                layoutParams[3] = showRect.top - statusBarHeight;
            }
        }
        return layoutParams;
    }

    public AnimatorSet createSlideInAnimator(int widthPixels) {
        // Moving the text off-screen immediately keeps it out of view until the 400 ms animation
        // runs.
        contentView.setTranslationX(-widthPixels);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, -widthPixels, 0).setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator);
        return animatorSet;
    }

    @Override
    public void handleIntent(int id, Context context, Intent intent) {
    }

    @Override
    public Animation createShowAnimation(int id) {
        // Show and hide are both 500 ms fades, created fresh on each call.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public Animation createHideAnimation(int id) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        return animation;
    }
}
