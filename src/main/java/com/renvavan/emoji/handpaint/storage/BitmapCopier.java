/*
 * Makes a copy of an image file drawn over a solid light grey background, saves it as a PNG beside
 * the original, then reports the copy's path. The decode, draw and save run on a Bolts background
 * thread, and the result goes to a continuation on the UI thread. A static copying flag is set
 * before the task starts and cleared in the continuation, so a call made while a copy is pending
 * returns at once. An empty string is the failure value passed between the two steps.
 */
package com.renvavan.emoji.handpaint.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class BitmapCopier {
    private static boolean copying;

    public static void copyAsync(final String path, final CopyListener listener) {
        long st = System.currentTimeMillis();

        // A null listener or a copy already in progress drops the call without any callback.
        if (listener == null || copying) {
            return;
        }
        copying = true;

        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                return copyBitmap();
            }

            public String copyBitmap() {
                if (!HandPaintStorage.exists(path)) {
                    return "";
                }

                // Replaces the last four characters, taken to be the extension, so /a/cat.png
                // becomes /a/cat_copy.png.
                String dst = path.substring(0, path.length() - 4) + "_copy.png";
                // An existing copy is returned as it is, without drawing it again.
                if (HandPaintStorage.exists(dst)) {
                    return dst;
                }

                Bitmap src;
                Bitmap dstBitmap;
                try {
                    // decodeFile gives null for an unreadable image, which then throws in getWidth
                    // and lands in the catch as a failure.
                    src = BitmapFactory.decodeFile(path);
                    dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
                    Paint paint = new Paint();
                    Canvas canvas = new Canvas(dstBitmap);
                    // Filling first means transparent pixels of the source end up grey in the
                    // copy.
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
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) {
                // Cleared before the listener runs, so the listener may start another copy.
                copying = false;
                if ("".equals(task.getResult())) {
                    listener.onFailure();
                } else {
                    listener.onSuccess(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static boolean saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException ex) {
            return false;
        }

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
