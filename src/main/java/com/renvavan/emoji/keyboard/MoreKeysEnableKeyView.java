/*
 * Shows a fan of up to five emoji icons on a quarter-circle arc around the point (screen width,
 * keyboard height), and lets a slide from that corner pick one of them. show places the container
 * and, 100 ms later through the handler, starts the enter animations built in onSizeChanged, which
 * move each CirclePoint out of the view's bottom-right corner onto the arc. Touches arrive
 * relative to that corner through toLocalX/Y. updateSelection maps each touch's angle to a slot
 * and animates that icon's scale, and onUp types the selected key's text. dismiss drops pending
 * messages and plays the reverse animations.
 */
package com.renvavan.emoji.keyboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.dalrarel.shuffle.AnimationCancelListener;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.CoordinateUtils;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreKeysEnableKeyView extends View implements MoreKeysPanel {

    /**
     * Buffer that getLocationInWindow fills in show; it is read back through CoordinateUtils.x and
     * y.
     */
    private final int[] location = CoordinateUtils.newInstance();

    /**
     * Redraws on every frame because onDraw reads the CirclePoint fields the animators write. In
     * the enter and exit sets it is attached only to the scale animator, which shares the set's
     * 200 ms duration with its siblings, so its frames cover them.
     */
    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };

    private MoreKeysKeyboard keyboard;
    protected KeyboardActionListener listener;
    /**
     * Slot index shared by keys, drawables, circlePoints and points; -1 means no slot is selected.
     */
    private int selectedIndex = -1;
    /**
     * One tangent range per slot, filled in onSizeChanged: x is the inclusive lower bound and y
     * the exclusive upper bound, compared against |y|/|x| of a touch.
     */
    private List<PointF> points;
    private MoreKeysPanelListener panelCallback = EMPTY_LISTENER;
    /**
     * Last down position, replayed by handler message 3 once layout has produced bounds.
     */
    private Point touchPoint;
    /**
     * Null until onSizeChanged, so isInsideBounds rejects every touch before the first layout.
     */
    private Rect bounds;
    /**
     * Corner subtracted by toLocalX/Y, set in show to the screen width and keyboard height.
     */
    private int anchorX;
    private int anchorY;

    private final int screenWidth;
    private final int screenHeight;
    private final int minSize;
    /**
     * Three quarters of minSize, with the integer division done first: minSize 250 gives 62 * 3 =
     * 186, not 187.
     */
    private final int radius;

    /**
     * Set in show and cleared when the first enter set ends; while it is set, updateSelection
     * ignores every touch.
     */
    private boolean animating;

    /**
     * The enter set, exit set and CirclePoint for slot i are stored at index i of these three
     * lists, all appended together in onSizeChanged.
     */
    private ArrayList<AnimatorSet> enterAnimations = new ArrayList<>();
    private ArrayList<AnimatorSet> exitAnimations = new ArrayList<>();
    private ArrayList<CirclePoint> circlePoints = new ArrayList<>();

    /**
     * Scale animators started by the handler. startExitAnimations cancels them so they cannot
     * fight the exit animation's own scale.
     */
    private List<Animator> runningAnimators = new ArrayList<>();

    private EmojiKey fromKey;
    private List<Drawable> drawables;

    /**
     * Added to every enter set, so whichever set ends first clears animating. With delays of 20 to
     * 100 ms and a 200 ms duration, that is slot 4 at about 220 ms after the start.
     */
    Animator.AnimatorListener animationEndListener = new AnimationCancelListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            animating = false;
        }
    };

    public MoreKeysEnableKeyView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolContentUniformStyle);
    }

    /**
     * Screen width, keyboard height and the derived sizes are read once here and never updated
     * afterwards.
     */
    public MoreKeysEnableKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        screenWidth = ScreenUtils.getScreenWidth(resources);
        screenHeight = ScreenUtils.getKeyboardHeight(resources);
        minSize = computeMinSize(context);
        radius = minSize / 4 * 3;
        points = new ArrayList<>();
        touchPoint = new Point();
    }

    /**
     * Message codes: 1 starts the enter animations, 2 sends a press of code -16, 3 replays
     * updateSelection for touchPoint, and MSG_MOVE_TO_PRESS / MSG_MOVE_TO_RELEASE scale the
     * CirclePoint in msg.obj up or down. It runs on the looper of the thread that constructed the
     * view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                startEnterAnimations();
            } else if (msg.what == 2) { // code on down
                if (listener != null) {
                    listener.onPressKey(-16, 0, false);
                }
            } else if (msg.what == 3) {
                updateSelection(touchPoint.x, touchPoint.y);
            } else if (MSG_MOVE_TO_PRESS == msg.what) {
                // Grows the icon to 1.5 times its size over 100 ms; it is kept in runningAnimators
                // so an exit can cancel it.
                ObjectAnimator anim = ObjectAnimator.ofFloat((CirclePoint) msg.obj, "scale",
                        1f, 1.5f);
                anim.setDuration(100);
                anim.addUpdateListener(updateListener);
                anim.start();
                runningAnimators.add(anim);
            } else if (MSG_MOVE_TO_RELEASE == msg.what) {
                ObjectAnimator anim = ObjectAnimator.ofFloat((CirclePoint) msg.obj, "scale",
                        1.5f, 1f);
                anim.setDuration(100);
                anim.addUpdateListener(updateListener);
                anim.start();
                runningAnimators.add(anim);
            }
            return false;
        }
    });

    /**
     * The smaller of the keyboard height and the maximum panel size. It sets both the square's side
     * and the arc radius.
     */
    private int computeMinSize(Context context) {
        Resources resources = context.getResources();
        int height = ScreenUtils.getKeyboardHeight(resources);
        int maxSize = ScreenUtils.getMaxPanelSize(resources);
        if (height < maxSize) {
            return height;
        }
        return maxSize;
    }

    private class CirclePoint {
        private int x;
        private int y;
        private float scale = 0;
        private int alpha;

        @Keep
        public void setX(int x) {
            this.x = x;
        }

        @Keep
        public void setY(int y) {
            this.y = y;
        }

        @Keep
        public void setScale(float s) {
            scale = s;
        }

        @Keep
        public void setAlpha(int a) {
            alpha = a;
        }
    }

    /**
     * Assigned by the instance initializer when the view is constructed; show logs how long after
     * construction the panel appeared.
     */
    private long createdTime;

    {
        createdTime = System.currentTimeMillis();
    }

    /**
     * pointX and pointY play no part here: the position comes only from the screen width, the
     * keyboard height and minSize.
     */
    @Override
    public void show(View parentView, MoreKeysPanel.MoreKeysPanelListener panelCallback,
            int pointX, int pointY, KeyboardActionListener listener) {
        this.listener = listener;
        this.panelCallback = panelCallback;
        int px = screenWidth;
        int py = screenHeight;
        View container = getContainerView();
        // Portrait example: width 1080, default coordinate 200 and no left padding give offsetX =
        // 880. Landscape subtracts a fixed 10 dp instead of the keyboard's default coordinate.
        int offsetX = px
                - (getResources().getConfiguration().orientation
                   == Configuration.ORIENTATION_PORTRAIT ?
                   getDefaultCoordX() : DisplayUtils.dpToPx(getContext(), 10.0F))
                - container.getPaddingLeft();
        // Places the square's top minSize above the keyboard height, pushed down by the
        // container's bottom padding.
        int offsetY = py - minSize + container.getPaddingBottom();

        parentView.getLocationInWindow(location);
        // Clamps the left edge to the range 0 to (parent width - container width) so the container
        // stays within the parent, then adds the parent's window x.
        int containerLeft = Math.max(0, Math.min(parentView.getMeasuredWidth() -
                container.getMeasuredWidth(), offsetX)) + CoordinateUtils.x(location);
        int containerTop = offsetY + CoordinateUtils.y(location);
        container.setX(containerLeft);
        container.setY(containerTop);

        panelCallback.onShowMoreKeysPanel(this);
        anchorX = px;
        anchorY = py;
        // animating goes up before the delayed enter start, so touches wait until the first enter
        // set has finished.
        animating = true;
        handler.sendEmptyMessageDelayed(1, 100);
        EventLogger.sendDurationEvent("enter_key_emoji_show", "keyboard_view",
                System.currentTimeMillis() - createdTime, 0);
        StatsLogger.recordCode(13002);
    }

    /**
     * Builds one drawable per key in key order, so drawable i is drawn at CirclePoint i. Keys past
     * the fifth are never drawn. The keyboard set here also makes onMeasure switch to its square
     * size.
     */
    public void setKeyboard(MoreKeysKeyboard keyboard) {
        this.keyboard = keyboard;
        if (drawables == null) {
            drawables = new ArrayList<>();
        } else {
            drawables.clear();
        }
        EmojiKey[] emojiKeys = this.keyboard.getKeys();
        for (EmojiKey emojiKey : emojiKeys) {
            Drawable drawable = emojiKey.getIcon(this.keyboard.iconSet);
            drawables.add(drawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a keyboard present the view is a square with side minSize, plus padding.
        if (keyboard != null) {
            int width = computeMinSize(getContext());
            int height = width;
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                    height + getPaddingTop() + getPaddingBottom());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // calculate coordinate
        bounds = new Rect(-w, -h, 0, 0);
        // The arc is centred on the view's bottom-right corner, which is the same point as the
        // anchor once touches pass through toLocalX/Y.
        Point centerPoint = new Point(w, h);
        RectF rectF = new RectF(centerPoint.x - radius, centerPoint.y - radius,
                centerPoint.x + radius, centerPoint.y + radius);
        Path path = new Path();
        // Angles run clockwise from +x in y-down coordinates, so the arc spans 190° to 260°: from
        // 10° above the left horizontal to 10° left of straight up.
        path.addArc(rectF, 180 + 10, 70);
        PathMeasure measure = new PathMeasure(path, false);
        int degree = 70;
        int num = Math.abs(degree) < 360 ? 4 : 5; // 360度时需要增加一个点
        for (int i = 0; i < 5; i++) {
            float[] coordinate = new float[] { 0, 0 };
            // Positions are taken at length * i / 4 along the arc, giving slots at 190°, 207.5°,
            // 225°, 242.5° and 260°. With radius 186, slot 2 lands about 131 px left of and above
            // the corner.
            measure.getPosTan((measure.getLength() * i) / num, coordinate, null);
            int x = (int) coordinate[0];
            int y = (int) coordinate[1];

            CirclePoint point = new CirclePoint();
            point.setScale(1f);
            // Every point starts at the corner, so the enter animation grows out of it.
            point.setX(w);
            point.setY(h);
            circlePoints.add(point);
            ObjectAnimator animatorX = ObjectAnimator.ofInt(point, "X", w, x);
            ObjectAnimator animatorY = ObjectAnimator.ofInt(point, "Y", h, y);
            ObjectAnimator animatorA = ObjectAnimator.ofInt(point, "Alpha", 0, 255);
            ObjectAnimator animatorS = ObjectAnimator.ofFloat(point, "Scale", 0f, 1f);
            animatorS.addUpdateListener(updateListener);
            AnimatorSet enterAnimation = new AnimatorSet();
            enterAnimation.playTogether(animatorX, animatorY, animatorA, animatorS);
            enterAnimation.setDuration(200);
            // Slot 0 waits 100 ms and slot 4 waits 20 ms, so the icons appear from the top of the
            // arc down toward the horizontal.
            enterAnimation.setStartDelay(20 * (5 - i));
            enterAnimation.addListener(animationEndListener);
            animatorX.setInterpolator(new OvershootInterpolator());
            animatorY.setInterpolator(new OvershootInterpolator());
            animatorS.setInterpolator(new OvershootInterpolator());
            enterAnimations.add(enterAnimation);

            // exit animation
            animatorX = ObjectAnimator.ofInt(point, "X", x, w);
            animatorY = ObjectAnimator.ofInt(point, "Y", y, h);
            animatorA = ObjectAnimator.ofInt(point, "Alpha", 255, 0);
            animatorS = ObjectAnimator.ofFloat(point, "Scale", 1f, 0f);
            animatorS.addUpdateListener(updateListener);
            AnimatorSet exitAnimation = new AnimatorSet();
            exitAnimation.playTogether(animatorX, animatorY, animatorA, animatorS);
            exitAnimation.setDuration(200);
            exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            exitAnimations.add(exitAnimation);
            // calculate point tanx,tan(x+)
            int startDegree = i * 180 / 10;
            MoreKeysEnableKeyView.this.points.add(new PointF(
                    (float) Math.tan(Math.toRadians(startDegree)),
                    (float) Math.tan(Math.toRadians(startDegree + 18))));
        }
        // Re-runs selection for the stored down point 100 ms after layout, when bounds exist.
        handler.sendEmptyMessageDelayed(3, 100); // update state
    }

    public void startEnterAnimations() {
        for (AnimatorSet animatorSet : enterAnimations) {
            animatorSet.start();
        }
    }

    public void startExitAnimations() {
        // Removes every delayed start, press and scale message so none of them fires after the
        // panel begins to close.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(MSG_MOVE_TO_PRESS);
        handler.removeMessages(MSG_MOVE_TO_RELEASE);
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        runningAnimators.clear();
        for (AnimatorSet animatorSet : exitAnimations) {
            animatorSet.start();
        }
    }

    @Override
    public boolean dismiss() {
        // A detached container gets neither an animation nor a callback.
        if (!isAttached()) {
            return false;
        }
        // set dismiss animation
        startExitAnimations();
        return panelCallback.onDismissMoreKeysPanel(this);
    }

    @Override
    public void onMove(int x, int y, int pointerId, long eventTime) {
        updateSelection(x, y);
    }

    @Override
    public void onDown(int x, int y, int pointerId, long eventTime) {
        // Kept so that handler message 3 can replay this position later.
        touchPoint.set(x, y);
        updateSelection(x, y);
    }

    @Override
    public void onUp(int x, int y, int pointerId, long eventTime) {
        // Commits only when the release lands inside bounds and a slot is selected: it sends the
        // key's output text, then a release of the key's code. The logged position is the slot
        // index.
        if (isInsideBounds(x, y) && selectedIndex != -1 && listener != null) {
            EmojiKey key = keyboard.getKeys()[selectedIndex];
            listener.onTextInput(key.getOutputText());
            listener.onReleaseKey(key.getCode(), false);
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "emoji_quick_input");
            bundle.putString("position_s", selectedIndex + "");
            EventLogger.sendEvent(67262581, bundle);
            StatsLogger.recordCode(13003);
        }
    }

    private static final int MSG_MOVE_TO_PRESS = 4;
    private static final int MSG_MOVE_TO_RELEASE = 5;

    private void updateSelection(int x, int y) {
        // Inside bounds, x and y are both strictly negative, so the ratio there is finite and
        // positive. Example: (-100, -100) gives 1.0, which falls in slot 2.
        float tan = (float) Math.abs(y) / (float) Math.abs(x);
        if (animating) {
            return;
        }
        // Leaving the area drops the selection and shrinks the icon that was selected.
        if (!isInsideBounds(x, y)) {
            if (selectedIndex != -1) {
                CirclePoint prevPoint = circlePoints.get(selectedIndex);
                selectedIndex = -1;
                Message msg = handler.obtainMessage();
                msg.what = MSG_MOVE_TO_RELEASE;
                msg.obj = prevPoint;
                handler.sendMessage(msg);
            }
            return;
        }
        // Only slots that have both a range and a key can match. If no range matches, the current
        // selection stays as it is.
        for (int i = 0, points_size = Math.min(points.size(), keyboard.getKeys().length);
                i < points_size; i++) {
            PointF range = points.get(i);
            if (range.x <= tan && tan < range.y) {
                if (i != selectedIndex) {
                    // When moving from one slot to another, it queues a press of code -16 and
                    // shrinks the previous icon. The very first selection sends neither.
                    if (selectedIndex != -1) {
                        CirclePoint prevPoint = circlePoints.get(selectedIndex);
                        Message msg = handler.obtainMessage();
                        msg.what = 2; // Key down
                        msg.obj = keyboard.getKeys()[i];
                        handler.sendMessage(msg);
                        msg = handler.obtainMessage();
                        msg.what = MSG_MOVE_TO_RELEASE;
                        msg.obj = prevPoint;
                        handler.sendMessage(msg);
                    }
                    selectedIndex = i;
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_MOVE_TO_PRESS;
                    msg.obj = circlePoints.get(i);
                    handler.sendMessage(msg);
                    invalidate();
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // For ACTION_MOVE the action index is 0, so moves track the first pointer. Returning true
        // keeps the rest of the gesture coming to this view.
        int action = me.getActionMasked();
        long eventTime = me.getEventTime();
        int index = me.getActionIndex();
        int x = (int) me.getX(index);
        int y = (int) me.getY(index);
        int pointerId = me.getPointerId(index);
        switch (action) {
            case MotionEvent.ACTION_UP: // last pointer up
            case MotionEvent.ACTION_POINTER_UP: // non last pointer up
                onUp(x, y, pointerId, eventTime);
                break;
            case MotionEvent.ACTION_DOWN: // first pointer down
            case MotionEvent.ACTION_POINTER_DOWN: // non first pointer down
                onDown(x, y, pointerId, eventTime);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y, pointerId, eventTime);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawables != null) {
            // Slots without a drawable are skipped. Each icon is scaled about its point: a 64 px
            // icon at scale 1.5 is 96 px wide with left = x - 48.
            for (int i = 0; i < 5; i++) {
                CirclePoint point = circlePoints.get(i);
                if (i >= drawables.size()) {
                    continue;
                }
                canvas.save();
                Drawable drawable = drawables.get(i);
                if (drawable != null) {
                    int width = (int) (drawable.getIntrinsicWidth() * point.scale);
                    int height = (int) (drawable.getIntrinsicHeight() * point.scale);
                    int left = point.x - width / 2;
                    int top = point.y - height / 2;
                    // Alpha comes from the enter and exit fades, from 0 to 255 and back.
                    drawable.setAlpha(point.alpha);
                    drawable.setBounds(left, top, left + width, top + height);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    private boolean isInsideBounds(int x, int y) {
        return bounds != null && bounds.contains(x, y);
    }

    @Override
    public int toLocalX(int x) {
        // Turns a touch into corner-relative coordinates: with the anchor at (1080, 800), a touch
        // at (980, 700) becomes (-100, -100).
        return x - anchorX;
    }

    @Override
    public int toLocalY(int y) {
        return y - anchorY;
    }


    /**
     * Read only by the portrait branch of show, through the keyboard set in setKeyboard.
     */
    protected int getDefaultCoordX() {
        return keyboard.getDefaultCoordX();
    }

    @Override
    public View getContainerView() {
        // The container is the direct parent; isAttached checks whether that container still has a
        // parent of its own.
        return (View) getParent();
    }

    @Override
    public boolean isAttached() {
        return getContainerView().getParent() != null;
    }

    @Override
    public EmojiKey getFromKey() {
        return fromKey;
    }

    @Override
    public void setFromKey(EmojiKey fromKey) {
        this.fromKey = fromKey;
    }
}
