/*
 * Compound icon view made of an image, which may be a GIF, and a small overlay holding either a
 * red dot or an ad mark badge. mode selects what the first layout draws (1 tints the icon and
 * draws a red dot, 3 draws a full-size mark plus badge) and which AdCallbackDispatcher event a
 * click fires. After a click in any nonzero mode, mode drops to 0 and the plain icon returns a
 * second later. When inflated from XML, visibility follows the icon-ad switch from AdConfig.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrarel.shuffle.AdConfig;
import com.dalrarel.shuffle.ShuffleResourceIds;
import com.dalrarel.shuffle.adcallback.AdCallbackDispatcher;
import org.uma.util.DisplayUtils;

public class ShuffleView extends FrameLayout implements View.OnClickListener {
    private Handler handler = new Handler();
    private Drawable markDrawable;
    private Drawable iconDrawable;
    private Bitmap iconBitmap;
    private int mode;
    /**
     * Once set by a click, drawMarkIcon no longer replaces the icon.
     */
    private boolean clicked;
    private int filterColor;
    private int dotRadius;
    private boolean laidOut;

    private OnClickListener clickListener;
    private PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_ATOP;

    private GifImageView iconView;
    private ImageView redDot;

    public ShuffleView(Context context) {
        super(context);
        init(context);
    }

    public ShuffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor applies the AdConfig switch; the one-argument constructor
        // leaves the view at its default visibility.
        refreshVisibility();
        init(context);
    }

    private void refreshVisibility() {
        Integer adSwitch = AdConfig.getInstance(getContext()).getIconLoadAd();
        // Any value other than 1 hides the view but keeps its layout space, since INVISIBLE views
        // still take part in layout.
        if (adSwitch == 1) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }


    public void setColorFilter(int filterColor) {
        this.filterColor = filterColor;
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view.
        View rootView = View.inflate(context, ShuffleResourceIds.LayoutIds.shuffle_view, this);
        iconView = rootView.findViewById(ShuffleResourceIds.ItemIds.icon_view);
        redDot = rootView.findViewById(ShuffleResourceIds.ItemIds.red_dot);
        // Registered through super because the override below only stores the outside listener, so
        // onClick always runs its own logic and then forwards to it.
        super.setOnClickListener(this);
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once, after the first layout, when widths are known for sizing the
                // generated bitmaps; later layouts are ignored.
                if (!laidOut) {
                    laidOut = true;
                    if (mode == 1) {
                        drawRedDot();
                    } else if (mode == 3) {
                        drawMarkIcon();
                    }
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void showIcon(Drawable iconDrawable, boolean autoPlay) {
        this.iconDrawable = iconDrawable;
        iconView.setIsAutoPlay(autoPlay);
        iconView.setImageDrawable(this.iconDrawable);
        showAdMark();
    }

    private void ensureIconBitmap() {
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            // Cached and rebuilt only when missing or recycled, so calling setIconDrawable after
            // the first conversion does not change the cached bitmap.
            iconBitmap = drawableToBitmap(iconDrawable);
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if(bitmapDrawable != null){
                    bitmap = bitmapDrawable.getBitmap();
                }
            } else {
                // Other drawables, such as a GIF, are rasterised once at their intrinsic size,
                // capturing only the current frame; Bitmap.createBitmap rejects zero or negative
                // sizes.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    private void drawRedDot() {
        int bitmapDimen = redDot.getWidth() > 0 ? redDot.getWidth()
                : DisplayUtils.dpToPx(getContext(), 15);

        ensureIconBitmap();

        // SRC_ATOP paints filterColor only over the icon's opaque pixels; the default filterColor
        // 0 is fully transparent and leaves the icon unchanged.
        iconView.setColorFilter(filterColor, filterMode);
        iconView.setImageBitmap(iconBitmap);

        // The dot is 3dp in radius and centred in the overlay, e.g. a 15dp overlay at density 2
        // gives a 30px bitmap with a 6px dot at (15, 15).
        dotRadius = DisplayUtils.dpToPx(getContext(), 3);
        Bitmap bitmap = Bitmap.createBitmap(bitmapDimen, bitmapDimen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int center = bitmapDimen / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        canvas.drawCircle(center, center, dotRadius, paint);
        redDot.setImageBitmap(bitmap);
    }

    public void restoreIcon() {
        ensureIconBitmap();

        iconView.setColorFilter(filterColor, filterMode);
        iconView.setImageBitmap(iconBitmap);
        redDot.setVisibility(View.GONE);
    }

    private void drawMarkIcon() {
        if (clicked) {
            return;
        }

        int bitmapDimen = getWidth() > 0 ? getWidth() : DisplayUtils.dpToPx(getContext(), 38);

        iconView.setColorFilter(null);

        int padding = DisplayUtils.dpToPx(getContext(), 0);
        Bitmap bitmap = Bitmap.createBitmap(bitmapDimen, bitmapDimen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markDrawable.setBounds(padding, padding, bitmapDimen - padding, bitmapDimen - padding);
        markDrawable.draw(canvas);
        iconView.setImageBitmap(bitmap);

        showAdMark();
    }

    private void showAdMark() {
        int bitmapDimen = redDot.getWidth() > 0 ? redDot.getWidth()
                : DisplayUtils.dpToPx(getContext(), 15);

        int paddingRight = DisplayUtils.dpToPx(getContext(), 2);
        int paddingTop = DisplayUtils.dpToPx(getContext(), 3);

        Bitmap bitmap = Bitmap.createBitmap(bitmapDimen, bitmapDimen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable markDrawable = getResources().getDrawable(ShuffleResourceIds.DrawableIds.ad_mark);
        // The badge is inset 3dp at top and bottom and 2dp on the right; in a 15dp overlay it
        // fills a 13dp by 9dp area.
        markDrawable.setBounds(0, paddingTop, bitmapDimen - paddingRight, bitmapDimen - paddingTop);
        markDrawable.draw(canvas);
        redDot.setImageBitmap(bitmap);
        // The overlay becomes visible on a later pass of the message queue rather than
        // immediately.
        redDot.post(new Runnable() {
            @Override
            public void run() {
                redDot.setVisibility(View.VISIBLE);
            }
        });
    }

    public void startIconGif() {
        iconView.startGif();
    }

    public void setAutoStartGif(boolean autoStartGif) {
        iconView.setAutoStartGif(autoStartGif);
    }

    @Override
    public void onClick(View v) {
        clicked = true;
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // The event depends on mode at click time; mode 2 matters only here, since the first
        // layout draws nothing for it.
        switch (mode) {
            case 0:
                AdCallbackDispatcher.showDestroyed();
                break;

            case 1:
                AdCallbackDispatcher.showPaused();
                break;

            case 2:
                AdCallbackDispatcher.showExpired();
                break;

            case 3:
                AdCallbackDispatcher.showResumed();
                break;
        }
        // mode drops to 0 at once, so later clicks fire showDestroyed; the icon restore runs a
        // second later through this view's handler.
        if (mode != 0 && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreIcon();
                }
            }, 1000);
            mode = 0;
        }
    }
}
