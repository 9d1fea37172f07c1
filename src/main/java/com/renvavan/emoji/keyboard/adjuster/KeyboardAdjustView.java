/*
 * Shows a resizable frame over the keyboard area that the user drags by its top edge to pick a new
 * keyboard height. Touch events go from onTouch to handleTouchAction, where dragBy moves the top
 * edge within minHeight and maxHeight. On release, applyHeight commits the height to the layout
 * params, the cached measuredHeight and the AdjustCallback. The view height is topMargin plus the
 * suggestion strip plus the key area, and only the key area goes to the callback and prefs. The
 * done button saves the height for the current orientation and hides the view; the reset button
 * saves the default height.
 */
package com.renvavan.emoji.keyboard.adjuster;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltalor.common.utils.BitmapUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.input.stats.StatsLogger;
import org.uma.util.DisplayUtils;

public class KeyboardAdjustView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Heights passed here are the view height minus topMargin and the strip; isDone is true only
     * when the height is also being saved, which happens from the done and reset buttons.
     */
    public interface AdjustCallback{
        void onHeightChanged(int height, boolean isDone);
        void onAdjustFinished();
    }

    private AdjustCallback adjustCallback;

    private static final int TOUCH_ZONE_UNKNOWN = 0;
    private static final int TOUCH_ZONE_TOP = 21;
    private static final int TOUCH_ZONE_BELOW = 25;

    /**
     * dragBy sets ACTIVE, or a cancel state when the height reaches a limit, and while a finger is
     * down the cancel states turn the corners and handle red. UNSET lasts until the first draw
     * strictly between the limits, a drag or a reset.
     */
    private static final int STATE_CANCEL_TOO_SMALL = 101;
    private static final int STATE_CANCEL_TOO_LARGE = 100;
    private static final int STATE_ACTIVE = 102;
    private static final int STATE_UNSET = -1;

    private Paint paint;
    /**
     * Limits for the whole view in px: scaled dimension values plus topMargin and the strip
     * height.
     */
    private int minHeight, maxHeight;
    /**
     * Raw Y of the last down or move event, so each move measures dy from the previous event
     * rather than from the down.
     */
    private int touchStartY;
    private boolean touching;
    private int touchZone;

    // 两侧四角的线段长度
    private int cornerLength;

    private int screenWidth;
    private int topMargin;
    /**
     * Equal to cornerLength; touches with a view-local Y below it fall in the top zone.
     */
    private int zoneLimit;
    // 线段宽的一半，因为下面默认从线的中心开始画
    private int strokeHalf;
    private int stripHeight;
    /**
     * Includes the strip but not topMargin, matching the keyboardHeight that applyHeight computes.
     */
    private int defaultHeight;
    private int state = STATE_UNSET;

    private int cornerColor;
    private int cornerRedColor;
    private int coverColor;

    // layout
    private int startLeft;
    /**
     * Taken on down; dragBy shifts only startTop, so the bottom stays fixed and the view grows or
     * shrinks upward.
     */
    private int startTop;
    private int startRight;
    private int startBottom;


    /**
     * A square of side 2*topMargin centred at the top, so the handle straddles the top edge of the
     * cover, which starts at topMargin.
     */
    private Rect handleRect;
    private Bitmap handleBitmap;
    private Bitmap handleBitmapRed;
    private Bitmap handleBitmapFlipped;
    /**
     * Cached view height for onMeasure; zero means rebuild it from ScreenUtils.getKeyboardHeight.
     * applyHeight overwrites it, and a configuration change or hiding the view clears it.
     */
    private int measuredHeight;
    private View resetButton;
    public KeyboardAdjustView(Context context) {
        super(context);
        init();
    }

    public KeyboardAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw unless this is cleared, and the cover, corners and handle are
        // all drawn there.
        setWillNotDraw(false);
        Context context = AppApplication.getAppContext();
        cornerLength = DisplayUtils.dpToPx(context, 45f);
        screenWidth = DisplayUtils.getScreenSize(context).x;
        topMargin = DisplayUtils.dpToPx(context, 15);

        stripHeight = (int) getResources().getDimension(R.dimen.suggestions_strip_height);
        // The dimension limits cover only the key area, so the margin and strip are added to
        // compare them with the full view height.
        int offset = topMargin + stripHeight;
        float factor = ScreenUtils.getHeightScale(getResources());
        float min = getResources().getDimension(R.dimen.adjusterMinHeight);
        minHeight = (int) (min * factor);

        float max = getResources().getDimension(R.dimen.adjusterMaxHeight);
        maxHeight = (int) (max * factor);

        minHeight += offset;
        maxHeight += offset;
        zoneLimit = cornerLength;

        defaultHeight = ScreenUtils.getDefaultKeyboardHeight(ResourceUtils.getResources())+stripHeight;
        int thick = DisplayUtils.dpToPx(context, 2);
        strokeHalf = thick / 2;
        coverColor = ResourceUtils.getColor(R.color.color_cover_black_alpha70);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(thick);
        handleRect = new Rect(screenWidth/2-topMargin, 0, screenWidth/2+topMargin, topMargin*2);
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjuster_handle);
        handleBitmapRed = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjuster_handle_red);
        handleBitmapFlipped = BitmapUtils.rotateBitmap(handleBitmapRed, 180);

        cornerColor = ResourceUtils.getColor(R.color.color_adjuster_corner_yellow);
        cornerRedColor = ResourceUtils.getColor(R.color.color_adjuster_corner_red);


        // The view listens to its own touches, so onTouch's v is always this view.
        this.setOnTouchListener(this);

        inflate(getContext(), R.layout.layout_kbd_adjuster, this);

        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);

        findViewById(R.id.btn_done).setOnClickListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are ignored: width is the screen width, re-read so a rotation takes effect,
        // and height comes from computeHeight. The handle is recentred for that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = DisplayUtils.getScreenSize(AppApplication.getAppContext()).x;
        handleRect.set(screenWidth/2-topMargin, 0, screenWidth/2+topMargin, topMargin*2);
        int height = computeHeight(getResources());
        setMeasuredDimension(screenWidth, height);
    }

    private int computeHeight(Resources res) {
        if (measuredHeight == 0) {
            measuredHeight = (int) (ScreenUtils.getKeyboardHeight(res) + topMargin +
                    getResources().getDimension(R.dimen.suggestions_strip_height));
        }
        return measuredHeight;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        measuredHeight = 0;
        super.onConfigurationChanged(newConfig);
    }

    public int getTopMargin() {
        return topMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // A height exactly at a limit does not leave UNSET.
        if (state == STATE_UNSET && (height > minHeight && height < maxHeight)) {
            state = STATE_ACTIVE;
        }
        paint.setColor(coverColor);
        // Only the area from topMargin down is dimmed; the band above it holds the upper half of
        // the handle.
        canvas.drawRect(0, topMargin, getWidth(), height, paint);
        drawCorners(canvas, height);
        drawHandle(canvas);
    }

    private void drawHandle(Canvas canvas) {
        // While touching, a red handle marks the top limit and the red handle turned 180 degrees
        // marks the bottom limit; after the finger lifts the normal handle returns even if the
        // state stays at a limit.
        if (touching && state == STATE_CANCEL_TOO_LARGE) {
            canvas.drawBitmap(handleBitmapRed, null, handleRect, paint);
        } else if (touching && state == STATE_CANCEL_TOO_SMALL && handleBitmapFlipped != null) {
            canvas.drawBitmap(handleBitmapFlipped, null, handleRect, paint);
        } else {
            canvas.drawBitmap(handleBitmap, null, handleRect, paint);
        }
    }

    /**
     * draw the lines of the 4 corners
     * @param canvas
     * @param height
     */
    private void drawCorners(Canvas canvas, int height) {
        if (touching && (state == STATE_CANCEL_TOO_SMALL || state == STATE_CANCEL_TOO_LARGE)) {
            paint.setColor(cornerRedColor);
        } else {
            paint.setColor(cornerColor);
        }
        // top left
        canvas.drawLine(strokeHalf, topMargin, strokeHalf, topMargin+ cornerLength, paint);
        // The horizontal arm sits strokeHalf below topMargin so its whole stroke lies inside the
        // frame, just as the vertical arm is moved in from the side.
        canvas.drawLine(0, topMargin+strokeHalf, cornerLength, topMargin+strokeHalf, paint);
        // top right
        canvas.drawLine(screenWidth-strokeHalf, topMargin, screenWidth-strokeHalf, topMargin+cornerLength, paint);
        canvas.drawLine(screenWidth, topMargin+strokeHalf, screenWidth-cornerLength, topMargin+strokeHalf, paint);
        // bottom left
        canvas.drawLine(strokeHalf, height, strokeHalf, height-cornerLength, paint);
        // Bottom arms use the current height, so they follow the drag as it is redrawn.
        canvas.drawLine(0, height-strokeHalf, cornerLength, height-strokeHalf, paint);
        // bottom right
        canvas.drawLine(screenWidth-strokeHalf, height, screenWidth-strokeHalf, height-cornerLength, paint);
        canvas.drawLine(screenWidth, height-strokeHalf, screenWidth-cornerLength, height-strokeHalf, paint);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startLeft = v.getLeft();
                startRight = v.getRight();
                startTop = v.getTop();
                startBottom = v.getBottom();
                touchStartY = (int) event.getRawY();
                // Only TOUCH_ZONE_TOP lets a later move resize the view.
                touchZone = zoneForY((int) event.getY());
                touching = true;
                break;
        }
        // Runs for every action, including the down, which handleTouchAction does not act on.
        handleTouchAction(v, event, action);
        // The redraw picks up the new touching flag and state for the corner and handle colours.
        invalidate();
        // Returning true consumes the event so that later move and up events arrive here.
        return true;
    }

    protected void handleTouchAction(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchZone = TOUCH_ZONE_UNKNOWN;
                // Commits the dragged height without saving it; only the done and reset buttons
                // save.
                applyHeight(getHeight(), false);
                break;
            case MotionEvent.ACTION_MOVE: {
                touching = true;
                // Example: previous raw Y 400 and current 380 give dy -20, which raises the top by
                // 20 px and makes the view 20 px taller.
                int dy = (int) (event.getRawY()) - touchStartY;
                if (touchZone == TOUCH_ZONE_TOP) {
                    dragBy(dy);
                }
                // layout moves the view to the clamped top at once; the layout params catch up on
                // up or cancel.
                if (touchZone == TOUCH_ZONE_TOP) {
                    v.layout(startLeft, startTop, startRight, startBottom);
                }
                touchStartY = (int) event.getRawY();
                break;
            }
        }
    }

    /**
     * 调整键盘的大小
     * @param height
     * @param save 保存键盘高度配置
     */
    private void applyHeight(int height, boolean save) {
        // Example: height 330, topMargin 30 and strip 40 give keyboardHeight 300, compared with
        // defaultHeight for the reset button, and 260 for the prefs and callback.
        int keyboardHeight = height - topMargin;
        int adjusterModifiedHeight = keyboardHeight - stripHeight;
        updateResetEnabled(keyboardHeight);
        if (save) {
            saveHeightPref(adjusterModifiedHeight);
        }
        // Keeps the next onMeasure at this height instead of the computed one.
        measuredHeight = height;
        ViewGroup.LayoutParams pram = getLayoutParams();
        if (pram != null) {
            pram.height = height;
            setLayoutParams(pram);
        }
        if (adjustCallback != null) {
            adjustCallback.onHeightChanged(adjusterModifiedHeight, save);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses the current keyboard height plus the strip, the same form as defaultHeight.
        updateResetEnabled(ScreenUtils.getKeyboardHeight(getResources())+stripHeight);
    }

    /**
     * 保存键盘高度
     * @param height 不含候选区高度的键盘高度
     */
    private void saveHeightPref(int height) {
        // Portrait and landscape each keep their own pref, and any other orientation saves
        // nothing. An unchanged value skips both the write and the stats record.
        int orientation = getResources().getConfiguration().orientation;
        Context context = AppApplication.getAppContext();
        if (orientation == Configuration.ORIENTATION_PORTRAIT)  {
            int v = AppPrefs.getInt(context, "pref_adjuster_new_height_vertical", 0);
            if (v == height) {
                return;
            }
            AppPrefs.putInt(context, "pref_adjuster_new_height_vertical", height);
            StatsLogger.recordPair(10022, height);
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int v = AppPrefs.getInt(context, "pref_adjuster_new_height_horizontal", 0);
            if (v == height) {
                return;
            }
            AppPrefs.putInt(context, "pref_adjuster_new_height_horizontal", height);
            StatsLogger.recordPair(10021, height);
        }
    }
    private void updateResetEnabled(int height) {
        // Reset is enabled exactly when the given height differs from the default.
        boolean isDefault = height != defaultHeight;
        resetButton.setEnabled(isDefault);
    }

    /**
     * Example: startBottom 800, startTop 500, minHeight 250 and dy 100 give startTop 600 and h
     * 200, so startTop is clamped to 550 and the state becomes CANCEL_TOO_SMALL. A height exactly
     * at a limit counts as that limit.
     */
    private void dragBy(int dy) {
        startTop += dy;
        int h = startBottom - startTop;
        if (h <= minHeight) {
            startTop = startBottom - minHeight;
            state = STATE_CANCEL_TOO_SMALL;
        }
        else if (h >= maxHeight) {
            startTop = startBottom - maxHeight;
            state = STATE_CANCEL_TOO_LARGE;
        } else {
            state = STATE_ACTIVE;
        }
    }


    protected int zoneForY(int y) {
        if (y < zoneLimit) {
            return TOUCH_ZONE_TOP;
        }
        else {
            return TOUCH_ZONE_BELOW;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            StatsLogger.recordCode(12445);
            hideAdjuster();
        } else if (id == R.id.btn_reset) {
            StatsLogger.recordCode(12444);
            resetHeight();
        }
    }

    private void hideAdjuster() {
        // Saving comes before hiding; hiding then clears measuredHeight through
        // onVisibilityChanged.
        applyHeight(getHeight(), true);
        setVisibility(View.GONE);
        if (adjustCallback != null) {
            adjustCallback.onAdjustFinished();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            // If not visible, we recompute the base height when next shown.
            if (visibility != VISIBLE) {
                measuredHeight = 0;
            }
        }
    }

    private void resetHeight() {
        state = STATE_ACTIVE;
        // Adding topMargin makes applyHeight's keyboardHeight equal defaultHeight, which disables
        // the reset button.
        applyHeight(defaultHeight+topMargin, true);
    }

    public void setAdjustCallback(AdjustCallback adjustCallback) {
        this.adjustCallback = adjustCallback;
    }
}
