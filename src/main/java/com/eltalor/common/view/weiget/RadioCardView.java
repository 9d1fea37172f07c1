/*
 * Draws a selectable card with a rounded border, a fill when checked, an optional content bitmap
 * stretched into the card, two text lines from an inflated layout, and a sign bitmap in the
 * top-right corner while checked. init reads the styled attributes, turns fixed dp sizes into
 * pixels and inflates the text layout. onMeasure makes the width follow the height, and
 * onSizeChanged builds the card and sign rectangles that onDraw uses. setChecked redraws only when
 * the state changes and starts an optional animator on becoming checked; onDetachedFromWindow ends
 * that animator if it is still running.
 */
package com.eltalor.common.view.weiget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.galrifen.social.AppResources;
import org.uma.util.DisplayUtils;

public class RadioCardView extends FrameLayout implements Checkable {

    private int checkedSignSize;
    private int inset;
    private int cornerRadius;
    private int strokeWidth;

    private Paint paint;
    private RectF cardRect;
    private Rect signRect;

    private Bitmap contentBitmap;
    private Bitmap checkedSignBitmap;
    private int checkedCardColor;
    private int borderColor;

    private boolean checked;
    private Animator checkedAnimator;
    private float ratio;

    public RadioCardView(Context context) {
        super(context);
        init(context, null);
    }

    public RadioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int firstTextColor = Color.WHITE;
        CharSequence firstText = null;
        CharSequence secondText = null;

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.RadioCardView);
            if (typedArray != null) {
                Drawable contentDrawable = typedArray.getDrawable(AppResources.StyleableRes.RadioCardView_rc_src);
                // Only bitmap drawables are kept; any other drawable type leaves contentBitmap
                // null, so no content image is drawn.
                if (contentDrawable != null && contentDrawable instanceof BitmapDrawable) {
                    contentBitmap = ((BitmapDrawable) contentDrawable).getBitmap();
                }
                Drawable checkedSignDrawable = typedArray.getDrawable(AppResources.StyleableRes.RadioCardView_rc_checked_sign_src);
                if (checkedSignDrawable != null && checkedSignDrawable instanceof BitmapDrawable) {
                    checkedSignBitmap = ((BitmapDrawable) checkedSignDrawable).getBitmap();
                } else {
                    // The default checked icon is used when the attribute is absent or is not a
                    // bitmap drawable.
                    checkedSignBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.common_icon_checked);
                }
                // A default of 0 is a fully transparent color, so a missing fill or border
                // attribute draws nothing visible.
                checkedCardColor = typedArray.getColor(AppResources.StyleableRes.RadioCardView_rc_checked_card_color, 0);
                borderColor = typedArray.getColor(AppResources.StyleableRes.RadioCardView_rc_card_border_color, 0);
                firstTextColor = typedArray.getColor(AppResources.StyleableRes.RadioCardView_rc_first_text_color, firstTextColor);
                firstText = typedArray.getText(AppResources.StyleableRes.RadioCardView_rc_first_text);
                secondText = typedArray.getText(AppResources.StyleableRes.RadioCardView_rc_second_text);
            }
        } catch (Throwable ignored) {
            // attribute errors are ignored; whatever was read so far is kept
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // These sizes are fixed in dp and converted to pixels for the current display; they are
        // not read from attributes.
        checkedSignSize = DisplayUtils.dpToPx(getContext(), 28.0f);
        inset = DisplayUtils.dpToPx(getContext(), 6.0f);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 8.0f);
        strokeWidth = DisplayUtils.dpToPx(getContext(), 0.5f);
        // Width divided by height: onMeasure sets the width to height times this value, e.g.
        // height 100px gives width (int) 138.5 = 138px.
        ratio = 1.385f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(checkedCardColor);
        paint.setStrokeWidth(strokeWidth);
        // ViewGroups skip onDraw by default; without this the card, border and sign would never be
        // painted.
        setWillNotDraw(false);

        // The inflated views become children of this card and are drawn after onDraw by the
        // framework's draw pass, so the text sits above the card and sign.
        inflate(getContext(), AppResources.LayoutRes.comon_radio_card_text_layout, this);
        if (!TextUtils.isEmpty(firstText)) {
            TextView tv = (TextView) findViewById(AppResources.IdRes.textView1);
            tv.setTextColor(firstTextColor);
            tv.setText(firstText);
        }

        // The second text view is made visible only when second text was supplied.
        if (!TextUtils.isEmpty(secondText)) {
            TextView tv = (TextView) findViewById(AppResources.IdRes.textView2);
            tv.setVisibility(View.VISIBLE);
            tv.setText(secondText);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The card is inset from the top and right, leaving a margin where the sign square
        // overlaps the card's corner; the left and bottom are inset only by the stroke width. The
        // sign is a checkedSignSize square at the top-right, e.g. w=138 and a size of 56 gives
        // (82, 0, 138, 56).
        cardRect = new RectF(strokeWidth, inset, w - inset, h - strokeWidth);
        signRect = new Rect(w - checkedSignSize, 0, w, checkedSignSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because ratio is fixed at 1.385, the parent's width spec is always replaced by an
        // EXACTLY spec derived from the height size, and the height spec is passed through
        // unchanged.
        super.onMeasure(ratio > 0 ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fallback in case onDraw runs before onSizeChanged has built the rectangle.
        if (cardRect == null) {
            cardRect = new RectF(strokeWidth, inset, getRight() - inset, getBottom() - strokeWidth);
        }
        // The fill is drawn first, so the border stroke drawn next lies on top of it along the
        // same rounded rect.
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedCardColor);
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);

        if (contentBitmap != null) {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The paint still carries the border color, whose alpha would otherwise make the
            // bitmap translucent.
            paint.setAlpha(255);
            // A null source rect means the whole bitmap is scaled into the card rectangle.
            canvas.drawBitmap(contentBitmap, null, cardRect, paint);
        }

        super.onDraw(canvas);

        if (checked) {
            if (signRect == null) {
                signRect = new Rect(getRight() - checkedSignSize, 0, getRight(), checkedSignSize);
            }
            // Reuses the paint left in stroke style, made fully opaque so the border color's
            // alpha does not fade the sign; its filtering also affects the bitmap.
            paint.setAlpha(255);
            canvas.drawBitmap(checkedSignBitmap, null, signRect, paint);
        }
    }

    private void playCheckedAnimator() {
        // Starts only when an animator was supplied and is not already running, so checking again
        // mid-animation does not restart it.
        if (checkedAnimator != null && !checkedAnimator.isRunning()) {
            checkedAnimator.start();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeated calls with the same state do nothing. postInvalidate schedules a redraw, and
        // the animator plays only on a change to checked.
        if (checked != this.checked) {
            this.checked = checked;
            postInvalidate();
            if (this.checked) {
                playCheckedAnimator();
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setCheckedAnimator(Animator animator) {
        this.checkedAnimator = animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running animator is ended and dropped, so after reattaching nothing plays until
        // setCheckedAnimator is called again; an idle animator is kept.
        if (checkedAnimator != null && checkedAnimator.isRunning()) {
            checkedAnimator.end();
            checkedAnimator = null;
        }
    }
}
