package com.renvavan.emoji.handpaint.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import b.f_2;
import b.h_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class BitmapCopier {
    private static boolean copying;

    /**
     * Only one copy runs at a time; a call while copying, or without a listener, is dropped
     * silently with no callback.
     */
    public static void copyAsync(final String path, final CopyListener listener) {
        long st = System.currentTimeMillis();

        if (listener == null || copying) {
            return;
        }
        copying = true;

        h_2.a(new Callable<String>() {
            @Override
            public String call() {
                return copyBitmap();
            }

            public String copyBitmap() {
                if (!HandPaintStorage.isValidPath(path)) {
                    return "";
                }

                // Assumes a four-character extension, e.g. "a/1.png" becomes "a/1_copy.png".
                String dst = path.substring(0, path.length() - 4) + "_copy.png";
                // An existing copy is reused as is, not rebuilt.
                if (HandPaintStorage.isValidPath(dst)) {
                    return dst;
                }

                Bitmap src;
                Bitmap dstBitmap;
                try {
                    src = BitmapFactory.decodeFile(path);
                    dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
                    Paint paint = new Paint();
                    Canvas canvas = new Canvas(dstBitmap);
                    // The copy is filled with light grey first, so transparent pixels of the
                    // source show grey.
                    canvas.drawColor(Color.parseColor("#eeeeee"));
                    canvas.drawBitmap(src, 0, 0, paint);
                } catch (Exception ignore) {
                    return "";
                }

                if (saveBitmap(dst, dstBitmap)) {
                    return dst;
                } else {
                    return "";
                }
            }
        }).a(new f_2<String, Void>() {
            @Override
            public Void b(h_2<String> task) {
                // The flag is cleared before notifying, so the listener may start a new copy at
                // once.
                copying = false;
                // The empty string is the failure signal passed from the worker.
                if ("".equals(task.e())) {
                    listener.onFailure();
                } else {
                    listener.onSuccess(task.e());
                }
                return null;
            }
        }, h_2.b_4);
    }

    private static boolean saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException ex) {
            return false;
        }

        // PNG is lossless, so the quality of 100 does not matter. The stream stays open when
        // compress fails.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
            try {
                fileOutputStream.flush();
            } catch (IOException e) {
                return false;
            }
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public interface CopyListener {
        void onSuccess(String copyPath);

        void onFailure();
    }
}
