/*
 * Decorative particle view that, once started, keeps spawning light flares and coloured balls from
 * a point near the middle of the screen and moves them outward. A Handler drives two
 * self-rescheduling message chains, one per particle kind, while onDraw places each particle from
 * wall-clock time, drops expired ones and invalidates again until both lists are empty. stop
 * cancels pending messages and empties both lists, and a click adds an extra ball while running.
 * Particles read centerX and spread, so they assume the view has been measured.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Random;

public class BallMakerView extends View {
    private static final Random random = new Random();

    private ArrayList<Ball> balls = new ArrayList<>();
    private ArrayList<GradientArc> flares = new ArrayList<>();

    private int centerX = 0;
    private int spread = 0;
    private int baseY;

    /**
     * Message 1 adds a flare and reschedules itself 500 to 2000 ms later; message 2 adds a ball
     * and reschedules in 250 to 750 ms. The running check ends each chain after stop, and each
     * call to start opens one more chain of each kind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addFlare();
                    if (running) {
                        this.sendMessageDelayed(this.obtainMessage(1), (int) (random.nextFloat() * 1500) + 500);
                    }
                    break;
                case 2:
                    addBall();
                    if (running) {
                        this.sendMessageDelayed(this.obtainMessage(2), (int) (random.nextFloat() * 500) + 250);
                    }
                    break;
            }
        }
    };
    private boolean running = false;

    public BallMakerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        // The spawn line sits 35dp below the middle of the whole display, not of this view; e.g. a
        // 1920px-tall screen at density 3 gives 960 + 105 = 1065px.
        baseY = getResources().getDisplayMetrics().heightPixels /2 + DisplayUtils.dpToPx(getContext(), 35);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    addBall();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Flares are drawn first so balls appear on top; expired entries are removed in a second
        // pass that walks backwards, so removals do not shift entries not yet visited.
        int size = flares.size();
        for (int ii = 0; ii < size; ii++) {
            GradientArc flare = flares.get(ii);
            flare.draw(canvas);
        }
        for (int ii = size - 1; ii >= 0; ii--) {
            GradientArc flare = flares.get(ii);
            if (flare.isExpired()) {
                flares.remove(flare);
            }
        }

        size = balls.size();
        for (int ii = 0; ii < size; ii++) {
            Ball ball = balls.get(ii);
            ball.draw(canvas);
        }
        for (int ii = size - 1; ii >= 0; ii--) {
            Ball ball = balls.get(ii);
            if (ball.isExpired()) {
                balls.remove(ball);
            }
        }

        // Frames are requested only while particles remain; with both lists empty, redrawing stops
        // until a new particle calls invalidate.
        if (!flares.isEmpty() || !balls.isEmpty()) {
            invalidate();
        }
    }

    private void addFlare() {
        int spread = DisplayUtils.dpToPx(getContext(), 80);
        // The arc box is sized from the view plus 80dp so the wedge reaches past the edges; angles
        // -156 to -26 keep it in the upper half around straight up.
        flares.add(new GradientArc(-156, -26, this.getWidth() + spread, this.getHeight() + spread, baseY));

        invalidate();
    }

    private void addBall() {
        Ball ball = new Ball(-156, -26, this.getWidth(), this.getHeight(), baseY);
        balls.add(ball);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // spread is every ball's travel distance, the larger of half the width and baseY, so a
        // ball moves at least as far as the side edge or the top is from the spawn point.
        centerX = getMeasuredWidth() / 2;
        spread = Math.max(centerX, baseY);
    }

    public void start() {
        running = true;
        handler.sendMessageDelayed(handler.obtainMessage(1), 0);
        handler.sendMessageDelayed(handler.obtainMessage(2), 0);
    }

    public void stop() {
        running = false;
        handler.removeMessages(1);
        handler.removeMessages(2);
        flares.clear();
        balls.clear();
    }

    /**
     * A ball travels in a straight line from the spawn point to a random point spread pixels away
     * over 2, 3 or 4 seconds, its position interpolated linearly from the current time.
     */
    class Ball {
        private Paint paint = new Paint();
        private int startX;
        private int startY;
        private int endX;
        private int endY;
        private int radius;
        private long startTime;
        private long endTime;

        public Ball(int lowestAngle, int highestAngle, int minX, int minY, int baseY) {
            // nextInt(130) - 156 yields -156 to -27 degrees; with y pointing down, negative angles
            // go upward, e.g. -90 gives cos 0 and sin -1, so the ball rises straight up by spread.
            int angle = random.nextInt(Math.abs(highestAngle - lowestAngle)) + lowestAngle;
            double angleInRad = (((double) angle) * Math.PI / 180);
            startTime = System.currentTimeMillis();

            radius = DisplayUtils.dpToPx(getContext(), (random.nextInt(16) + 3));
            int duration = (random.nextInt(3) + 2) * 1000;
            endTime = startTime + duration;

            startX = centerX;
            startY = baseY - radius;

            int alpha = random.nextInt(203) + 51;
            int hue = random.nextInt(360);
            float sat = random.nextFloat() * 0.25f;
            paint.setColor(Color.HSVToColor(alpha, new float[]{hue, sat, 1f}));

            endX = (int) (startX + (Math.cos(angleInRad) * spread));
            endY = (int) (startY + (Math.sin(angleInRad) * spread));

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        boolean isExpired() {
            return System.currentTimeMillis() > endTime;
        }

        void draw(Canvas canvas) {
            long curTime = System.currentTimeMillis();

            if (curTime > endTime) {
                return;
            }

            // progress runs from 0 to 1; e.g. 1500 ms into a 3000 ms ball gives 0.5, halfway to
            // its end point.
            float progress = (float) (curTime - startTime) / (endTime - startTime);
            int x = startX + (int) ((endX - startX) * progress);
            int y = startY + (int) ((endY - startY) * progress);

            canvas.drawCircle(x, y, radius, paint);
        }
    }

    /**
     * A pie wedge filled with a warm radial gradient that sweeps from startAngle toward endAngle
     * over 2 or 3 seconds while fading in and out.
     */
    class GradientArc {
        private Paint paint = new Paint();
        private RectF bounds = new RectF();
        private RadialGradient gradient = null;
        private float startAngle;
        private float endAngle;
        private float sweep;
        private long startTime;
        private long endTime;

        public GradientArc(float startAngle, float endAngle, int width, int height, int baseY) {
            startTime = System.currentTimeMillis();
            endTime = startTime + ((random.nextInt(2) + 2) * 1000);

            this.startAngle = startAngle;
            this.endAngle = endAngle;
            sweep = random.nextInt(10) + 5;

            int maxEdge = Math.max(width, height);
            bounds.left = centerX - (maxEdge / 2);
            bounds.right = centerX + (maxEdge / 2);
            bounds.top = baseY - (maxEdge / 2);
            bounds.bottom = baseY + (maxEdge / 2);

            int centerColor = 0xFFFFEFBF;
            int outerColor = 0x00FFEFBF;
            // The gradient is centred on the spawn point with a radius of half the arc box, opaque
            // there and transparent at the rim, so the wedge fades out toward its outer edge.
            gradient = new RadialGradient(centerX, baseY, maxEdge / 2, new int[]{centerColor, outerColor}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        boolean isExpired() {
            return System.currentTimeMillis() > endTime;
        }

        void draw(Canvas canvas) {
            long curTime = System.currentTimeMillis();

            if (curTime > endTime) {
                return;
            }

            float progress = (float) (curTime - startTime) / (endTime - startTime);

            // e.g. progress 0.15 gives alpha 127 while fading in, and 0.85 gives 127 while fading
            // out.
            if (progress < 0.3f) {
                // 30 % of the time we should fade in
                paint.setAlpha((int) (255 * progress / 0.3));
            } else if (progress > 0.7f) {
                // 30 % of the time we should fade out
                paint.setAlpha((int) ((1f - progress) * 255 / 0.3));
            } else {
                // everything else, just draw em
                paint.setAlpha(255);
            }

            // The wedge start moves linearly so its far edge reaches endAngle at progress 1; with
            // sweep 10 it goes from -156 to -36, ending at -26. useCenter true closes it into a
            // pie slice.
            canvas.drawArc(bounds, startAngle + ((endAngle - startAngle - sweep) * progress), sweep, true, paint);
        }
    }
}
