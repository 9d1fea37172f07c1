/*
 * Loads a theme's preview image for Glide. For a bean with a package name, it reads the drawable
 * named preview from that installed package; otherwise it uses a resource id from this app. The
 * bitmap is decoded sampled and then re-encoded as an in-memory PNG stream. getId supplies the
 * bean's string form as the cache identity.
 */
package com.renvavan.emoji.ui.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.eltalor.common.utils.BitmapUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PreviewDataFetcher implements DataFetcher {

  private BaseThemeBean source;

  public PreviewDataFetcher(BaseThemeBean source) {
    this.source = source;
  }

  @Override
  public void cleanup() {
  }

  @Override
  public InputStream loadData(Priority priority) throws PackageManager.NameNotFoundException {
    Context targetContext = null;
    Resources targetResources = null;
    int resId;
    if (!TextUtils.isEmpty(source.packageName)) {
      // createPackageContext throws NameNotFoundException when the package is not installed, and
      // that exception propagates out of loadData.
      targetContext = AppApplication.getAppContext()
          .createPackageContext(source.packageName,
              Context.CONTEXT_IGNORE_SECURITY);
      targetResources = targetContext.getResources();
      // getIdentifier returns 0 when the package has no drawable named preview.
      resId = targetResources.getIdentifier("preview", "drawable", source.packageName);
    } else {
      targetContext = AppApplication.getAppContext();
      targetResources = targetContext.getResources();
      resId = source.localeResId;
    }
    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(targetContext, targetResources, resId);
    return bitmapToStream(bitmap);
  }

  private InputStream bitmapToStream(Bitmap bitmap) {
    InputStream is = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 is ignored. The whole encoded image is buffered in
    // memory before the stream is built.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] bitmapdata = baos.toByteArray();
    is = new ByteArrayInputStream(bitmapdata);
    return is;
  }

  @Override
  public void cancel() {
  }

  @Override
  public String getId() {
    return source.toString();
  }
}
