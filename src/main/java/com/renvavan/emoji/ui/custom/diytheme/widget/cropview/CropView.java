package com.renvavan.emoji.ui.custom.diytheme.widget.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image under a crop frame of a fixed aspect ratio: the image can be dragged, pinched and
 * turned in steps, always covering the frame; getOutput renders the framed part at the output size.
 */
public class CropView extends View {
    private static final int MAX_DECODE_SIZE = 2048;

    private Uri source;
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputWidth;
    private int outputHeight;
    private int rotation;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private int outsideColor = 0x99000000;

    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scale *= detector.getScaleFactor();
                        fitToFrame();
                        invalidate();
                        return true;
                    }
                });
    }

    public Request of(Uri uri) {
        return new Request(uri);
    }

    public Uri getSource() {
        return source;
    }

    public int getDisplayBitmapRotation() {
        return rotation;
    }

    public void setDisplayBitmapRotation(int degrees) {
        rotation = degrees;
        fitToFrame();
        invalidate();
    }

    public void setOutsideReactColor(int color) {
        outsideColor = color;
        invalidate();
    }

    /**
     * The framed part of the image at the output size (the frame's size when none was given), or
     * null when no image is loaded.
     */
    public Bitmap getOutput() {
        Bitmap image = bitmap;
        if (image == null || frame.isEmpty()) {
            return null;
        }
        int width = outputWidth > 0 ? outputWidth : Math.round(frame.width());
        int height = outputHeight > 0 ? outputHeight : Math.round(frame.height());
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix outMatrix = new Matrix(buildMatrix());
        outMatrix.postTranslate(-frame.left, -frame.top);
        outMatrix.postScale(width / frame.width(), height / frame.height());
        canvas.drawBitmap(image, outMatrix, bitmapPaint);
        return output;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
        fitToFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, buildMatrix(), bitmapPaint);
        }
        maskPaint.setColor(outsideColor);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    fitToFrame();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The largest frame of the requested aspect that fits the view, centred.
     */
    private void layoutFrame() {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            frame.setEmpty();
            return;
        }
        float width = availableWidth;
        float height = width * aspectY / aspectX;
        if (height > availableHeight) {
            height = availableHeight;
            width = height * aspectX / aspectY;
        }
        float left = getPaddingLeft() + (availableWidth - width) / 2;
        float top = getPaddingTop() + (availableHeight - height) / 2;
        frame.set(left, top, left + width, top + height);
    }

    /**
     * Keeps the scale at least the one that covers the frame and the image over the whole frame.
     */
    private void fitToFrame() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        boolean turned = Math.abs(rotation) % 180 == 90;
        float imageWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
        float imageHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
        float coverScale = Math.max(frame.width() / imageWidth, frame.height() / imageHeight);
        if (scale < coverScale) {
            scale = coverScale;
        }
        float maxX = (imageWidth * scale - frame.width()) / 2;
        float maxY = (imageHeight * scale - frame.height()) / 2;
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
    }

    private Matrix buildMatrix() {
        matrix.reset();
        if (bitmap != null) {
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() + offsetX, frame.centerY() + offsetY);
        }
        return matrix;
    }

    private void load(Activity activity, Request request) {
        source = request.uri;
        aspectX = request.aspectX;
        aspectY = request.aspectY;
        outputWidth = request.outputWidth;
        outputHeight = request.outputHeight;
        rotation = 0;
        scale = 0f;
        offsetX = 0f;
        offsetY = 0f;
        bitmap = decode(activity, request.uri);
        layoutFrame();
        fitToFrame();
        invalidate();
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * What to load and how to crop it; initialize shows it in the view.
     */
    public final class Request {
        private final Uri uri;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputWidth;
        private int outputHeight;

        Request(Uri uri) {
            this.uri = uri;
        }

        /**
         * A square frame and an output the size of the frame.
         */
        public Request withDefaults() {
            aspectX = 1;
            aspectY = 1;
            outputWidth = 0;
            outputHeight = 0;
            return this;
        }

        public Request withAspect(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public Request withOutputSize(int width, int height) {
            outputWidth = width;
            outputHeight = height;
            return this;
        }

        public void initialize(Activity activity) {
            load(activity, this);
        }
    }
}
