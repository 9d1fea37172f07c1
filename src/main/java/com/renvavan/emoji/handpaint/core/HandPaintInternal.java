/*
 * Implements the operations behind HandPaintHelper. It holds the application context, passes
 * queries to the package and sticker repositories, and hands imports to PackageImporter. A
 * download first writes the archive to the online folder, then unpacks and imports it, and relays
 * the outcome to the caller's ProgressCallback on Task.UI_THREAD_EXECUTOR. Deletion runs as a
 * background task. Most methods go through getAppContext, so initialize must be called before
 * them.
 */
package com.renvavan.emoji.handpaint.core;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.renvavan.emoji.handpaint.callback.ProgressCallback;
import com.renvavan.emoji.handpaint.callback.TaskCallback;
import com.renvavan.emoji.handpaint.callback.UnzipCallback;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.database.HandPaintPackageRepository;
import com.renvavan.emoji.handpaint.database.HandPaintRepository;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaint.storage.FileDownloader;
import com.renvavan.emoji.handpaint.storage.HandPaintStorage;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

final class HandPaintInternal {

  /**
   * Set once by initialize; every query and import depends on it.
   */
  private static Context appContext;

  /**
   * Throws instead of returning null, so a missing initialize fails at the first call rather than
   * deep inside a repository.
   */
  protected static Context getAppContext() {
    if (appContext == null) {
      throw new RuntimeException("you need call HandPaintHelper#initialize(context) first.");
    }
    return appContext;
  }

  /**
   * Stores the given context as is and opens the database. Calling it again replaces the context,
   * but DatabaseManager keeps its first instance.
   */
  protected static void initialize(Context context) {
    if (context == null) {
      throw new RuntimeException("context can not be null.");
    }
    appContext = context;
    DatabaseManager.initialize(appContext);
  }

  protected static void importPackage(String fileName, UnzipCallback callback, long... ids) {
    PackageImporter.unzipInBackground(getAppContext(), fileName, callback, ids);
  }

  /**
   * The archive is saved as <id>.7z, so resource id 7 gives <online path>/7.7z. Success reaches
   * the caller through onStart and errors through onFailure. Download failures keep their status
   * code, import failures use 0, and onProgress is not forwarded.
   */
  protected static void downloadPackage(HandPaintResource resource, String packageUrl,
      String packageMd5, ProgressCallback callback) {
    final long id = resource.getId();
    final String zipPath = HandPaintStorage.getOnlinePath() + File.separator + id + ".7z";
    // If the local file cannot be created, onFailure runs straight away on the calling thread, not
    // on the UI executor.
    if (HandPaintStorage.createFile(zipPath, true)) {
      FileDownloader.download(packageUrl, new File(zipPath), packageMd5, new ProgressCallback() {
        long progress = 0;
        @Override
        public void onStart() {
          // Download finished: unpack the archive and import it, then report back on the callback executor
          PackageImporter.unzipAndImport(zipPath, id, resource.getTitle(), resource.getThumbnailPath(), new UnzipCallback() {
            @Override public void onSuccess() {
              // Results are posted to the Task.UI_THREAD_EXECUTOR executor so the caller's callback does not run
              // on the download thread.
              Task.call(new Callable<Void>() {
                @Override public Void call() throws Exception {
                  if (callback != null) {
                    // A successful import is signalled through onStart, because ProgressCallback
                    // has no separate completion method.
                    callback.onStart();
                  }
                  return null;
                }
              }, Task.UI_THREAD_EXECUTOR);
            }

            @Override public void onError(final String error) {
              Task.call(new Callable<Void>() {
                @Override public Void call() throws Exception {
                  if (callback != null) {
                    // Import errors carry status code 0, with the error text wrapped in a new
                    // Exception.
                    callback.onFailure(new Exception(error), 0);
                  }
                  return null;
                }
              }, Task.UI_THREAD_EXECUTOR);
            }
          });
        }

        @Override public void onProgress(long current, long count) {
        }

        @Override public void onFailure(final Exception e, final int statusCode) {
          if (callback != null) {
            Task.call(new Callable<Void>() {
              @Override public Void call() throws Exception {
                callback.onFailure(e, statusCode);
                return null;
              }
            }, Task.UI_THREAD_EXECUTOR);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onFailure(new Exception("创建本地文件失败"), 0);
      }
    }
  }

  /**
   * Each query runs synchronously on the calling thread and returns whatever the repository loads.
   */
  protected static List<HandPaintPackage> queryCategories() {
    return HandPaintPackageRepository.loadAllPackages(getAppContext());
  }

  protected static List<HandPaintPackage> queryBuiltInCategories() {
    return HandPaintPackageRepository.loadPackagesByUpdateTime(getAppContext());
  }

  protected static List<HandPaintPackage> queryCustomCategories() {
    return HandPaintPackageRepository.loadVisiblePackages(getAppContext());
  }

  /**
   * Runs on a background task and reports on Task.UI_THREAD_EXECUTOR. The package row is removed first, then its
   * folder, then its stickers.
   */
  protected static void deletePackage(final long categoryId, final TaskCallback callback) {
    // An empty result means success, anything else is the error text
    Task.callInBackground(new Callable<String>() {
      @Override public String call() throws Exception {
        String error = "";
        // If any step throws, the later steps are skipped and the exception text becomes the
        // error. For example, a failed folder delete leaves the sticker rows in place.
        try {
          HandPaintPackageRepository.deletePackage(getAppContext(), categoryId);
          HandPaintStorage.deletePath(HandPaintStorage.getPaintPath(categoryId));
          HandPaintRepository.deleteHandPaints(getAppContext(),
              HandPaintRepository.loadHandPaintsByCategory(getAppContext(), categoryId));
        } catch (Exception e) {
          error = e.toString();
        }
        return error;
      }
    }).continueWith(new Continuation<String, Void>() {
      @Override public Void then(Task<String> task) throws Exception {
        // The background call catches its own exceptions, so the result is always a string, and an
        // empty one is the success marker.
        if ("".equals(task.getResult())) {
          if (callback != null) {
            callback.onSuccess();
          }
        } else {
          if (callback != null) {
            callback.onError(task.getResult());
          }
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  protected static List<HandPaint> getStickers(long categoryId) {
    return HandPaintRepository.loadHandPaintsByCategory(getAppContext(), categoryId);
  }

  /**
   * Null or empty ids return null without touching the context.
   */
  protected static List<HandPaint> getStickersByIds(List<Long> faceIds) {
    if (faceIds == null || faceIds.size() == 0) {
      return null;
    }
    return HandPaintRepository.loadHandPaintsByIds(getAppContext(), faceIds);
  }
}
