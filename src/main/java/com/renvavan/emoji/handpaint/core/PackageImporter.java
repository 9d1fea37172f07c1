/*
 * Brings sticker packages into storage and the database from one of two sources. The first is a 7z
 * bundled in the app assets: it is unpacked into a temporary seed folder, and each package is then
 * moved to its own paint folder. The second is a downloaded 7z, unpacked straight into the paint
 * folder. Both paths end in parseAndSave, which reads the package's c.json and writes the package
 * row and its sticker rows through the repositories.
 */
package com.renvavan.emoji.handpaint.core;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.hu.andun7z.AndUn7z;
import com.renvavan.emoji.handpaint.callback.UnzipCallback;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.database.HandPaintPackageRepository;
import com.renvavan.emoji.handpaint.database.HandPaintRepository;
import com.renvavan.emoji.handpaint.storage.HandPaintStorage;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

final class PackageImporter {

  /**
   * Runs on a new thread and unpacks the seed archive into the seed path. The callback fires on
   * Task.UI_THREAD_EXECUTOR in every case except a copy failure, which is skipped silently.
   */
  public static void unzipInBackground(final Context context, final String fileName,
      final UnzipCallback callback, final long... ids) {
    new Thread(new Runnable() {
      // Kept as a field so the finally block can delete the seed folder whichever branch ran.
      String seedPath;

      @Override
      public void run() {
        try {
          seedPath = HandPaintStorage.getSeedPath();
          // All bundled packages are unpacked together; the ids below decide which ones get
          // imported.
          if (AndUn7z.unzipFromAssets(context, fileName, seedPath)) {
            // Only packages that are not in the database yet get imported
            List<Long> newIds = new ArrayList<>();
            if (ids != null) {
              for (long id : ids) {
                // An id already in the database is skipped, so importing twice adds no duplicate
                // rows. Null ids import nothing but still report success.
                if (HandPaintPackageRepository.findPackageById(context, id) == null) {
                  newIds.add(id);
                }
              }
            }
            // A package is parsed only if its folder moved successfully; empty titles make
            // parseAndSave take names from c.json.
            if (newIds.size() != 0) {
              for (Long id : newIds) {
                // Each package sits in a folder named Hand_Paint_<id>; for example, id 2 moves
                // from <seed>/Hand_Paint_2 to its paint path.
                String fromPath =
                    seedPath + File.separator + "Hand_Paint_" + id;
                String toPath = HandPaintStorage.getPaintPath(id);
                if (HandPaintStorage.moveFile(fromPath, toPath, true)) {
                  // If parseAndSave throws, the loop stops, the remaining packages are not
                  // imported, and the catch reports the exception text.
                  parseAndSave(context, id, "", "");
                }
              }
            }
            if (callback != null) {
              Task.call(new Callable<Void>() {
                @Override public Void call() throws Exception {
                  callback.onSuccess();
                  return null;
                }
              }, Task.UI_THREAD_EXECUTOR);
            }
          } else {
            HandPaintStorage.deletePath(seedPath);
            if (callback != null) {
              Task.call(new Callable<Void>() {
                @Override public Void call() throws Exception {
                  callback.onError("unZip failed");
                  return null;
                }
              }, Task.UI_THREAD_EXECUTOR);
            }
          }
        } catch (final Exception e) {
          if (callback != null) {
            Task.call(new Callable<Void>() {
              @Override public Void call() throws Exception {
                callback.onError(e.toString());
                return null;
              }
            }, Task.UI_THREAD_EXECUTOR);
          }
        } finally {
          // Runs on every outcome, including an exception, and removes the temporary seed folder.
          HandPaintStorage.deletePath(seedPath);
        }
      }
    }).start();
  }

  /**
   * Runs synchronously and calls the callback directly on the caller's thread. The archive is
   * deleted only after a successful unpack, so a failed unpack leaves it on disk. A parse error
   * after that point reaches onError with the exception text, and by then the archive is already
   * deleted.
   */
  public static void unzipAndImport(String zipPath, long id, String title, String coverPath,
      UnzipCallback callback) {
    try {
      if (AndUn7z.unzipFile(zipPath, HandPaintStorage.getPaintPath(id), false, true)) {
        HandPaintStorage.deletePath(zipPath);
        parseAndSave(HandPaintInternal.getAppContext(), id, title, coverPath);
        if (callback != null) {
          callback.onSuccess();
        }
      } else {
        if (callback != null) {
          callback.onError("unZip failed");
        }
      }
    } catch (Exception e) {
      if (callback != null) {
        callback.onError(e.toString());
      }
    }
  }

  // Reads the package's c.json, deletes it and stores the package and its stickers
  private static void parseAndSave(Context context, long id, String title, String coverPath)
      throws Exception {
    HandPaintPackage handPaintPackage = new HandPaintPackage();
    List<HandPaint> handPaintList = new ArrayList<>();
    try {
      String packagePath = HandPaintStorage.getPaintPath(id);
      String configPath = packagePath + File.separator + "c.json";
      File configFile = new File(configPath);
      String json;
      FileInputStream is = new FileInputStream(configFile);
      try {
        FileChannel channel = is.getChannel();
        // The whole file is mapped read-only and decoded as UTF-8 in one step, and the stream is
        // closed in finally even if mapping fails.
        MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        Charset charset = Charset.forName("UTF-8");
        json = charset.decode(byteBuffer).toString();
      } finally {
        is.close();
      }
      JSONObject root = new JSONObject(json);
      // The config is deleted right after it parses and before any field is read, so a missing key
      // throws with c.json already gone.
      HandPaintStorage.deleteFile(configFile);
      JSONObject category = root.getJSONObject("category");
      // The row's id comes from c.json, while the id argument only chooses the folder; if the two
      // differ, the row and its folder disagree.
      handPaintPackage.setId(category.getLong("id"));
      // An empty title falls back to the name in na, and an empty cover path falls back to desc.
      handPaintPackage.setName(TextUtils.isEmpty(title) ? category.getString("na") : title);
      // The description and zip path are stored as full paths inside the package folder, built
      // from iName and bName.
      handPaintPackage.setDescription(packagePath + File.separator + category.getString("iName"));
      handPaintPackage.setZipPath(packagePath + File.separator + category.getString("bName"));
      handPaintPackage.setSortIndex(category.getInt("sum"));
      handPaintPackage
          .setCoverPath(TextUtils.isEmpty(coverPath) ? category.getString("desc") : coverPath);
      handPaintPackage.setVersion(category.getInt("pro"));
      // The update time is the moment of import, not a value from the file.
      handPaintPackage.setUpdateTime(System.currentTimeMillis());
      handPaintPackage.setType(category.getInt("type"));

      JSONArray stickers = root.getJSONArray("stickers");
      for (int i = 0; i < stickers.length(); i++) {
        JSONObject jsonObject = stickers.getJSONObject(i);
        HandPaint handPaint = new HandPaint();
        handPaint.setId(jsonObject.getLong("id"));
        handPaint.setCategoryId(jsonObject.getLong("categoryId"));
        // Image paths are built from the package folder, so they stay valid only while the package
        // stays there.
        handPaint.setImagePath(packagePath + File.separator + jsonObject.getString("iName"));
        handPaint.setImageValue(jsonObject.getString("tag"));
        handPaintList.add(handPaint);
      }
      // Stickers are inserted before the package row, so a failure while saving the package leaves
      // the sticker rows already written.
      HandPaintRepository.insertHandPaints(context, handPaintList);
      HandPaintPackageRepository.savePackage(context, handPaintPackage);
    } catch (Exception e) {
      // Rethrown unchanged, so callers see the original exception and build their error text from
      // it.
      throw e;
    }
  }
}
