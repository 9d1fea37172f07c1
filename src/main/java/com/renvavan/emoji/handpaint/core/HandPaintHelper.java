/*
 * Public entry point for hand-paint sticker packages: each static method forwards its arguments
 * unchanged to HandPaintInternal, which does the work. initialize must run first, because the
 * query, import and delete paths read the stored context and throw a RuntimeException without it.
 * Import, download and delete results arrive on Task.UI_THREAD_EXECUTOR, except in one case: when
 * the local download file cannot be created, the failure is reported on the calling thread.
 */
package com.renvavan.emoji.handpaint.core;

import android.content.Context;

import com.renvavan.emoji.handpaint.callback.ProgressCallback;
import com.renvavan.emoji.handpaint.callback.TaskCallback;
import com.renvavan.emoji.handpaint.callback.UnzipCallback;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.database.HandPaintResource;

import java.util.List;

public class HandPaintHelper {

  public static void initialize(Context context) {
    HandPaintInternal.initialize(context);
  }

  public static void importPackage(String fileName, UnzipCallback callback, long... ids) {
    HandPaintInternal.importPackage(fileName, callback, ids);
  }

  public static void downloadPackage(HandPaintResource resource, String packageUrl,
      String packageMd5, ProgressCallback callback) {
    HandPaintInternal.downloadPackage(resource, packageUrl, packageMd5, callback);
  }

  public static List<HandPaintPackage> getCategories() {
    return HandPaintInternal.queryCategories();
  }

  public static List<HandPaintPackage> getBuiltInCategories() {
    return HandPaintInternal.queryBuiltInCategories();
  }

  public static List<HandPaintPackage> getCustomCategories() {
    return HandPaintInternal.queryCustomCategories();
  }

  public static void deletePackage(long categoryId, TaskCallback callback) {
    HandPaintInternal.deletePackage(categoryId, callback);
  }

  public static List<HandPaint> getStickers(long categoryId) {
    return HandPaintInternal.getStickers(categoryId);
  }

  /**
   * Returns null rather than an empty list when faceIds is null or empty.
   */
  public static List<HandPaint> getStickersByIds(List<Long> faceIds) {
    return HandPaintInternal.getStickersByIds(faceIds);
  }
}
