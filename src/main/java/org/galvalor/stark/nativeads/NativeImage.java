package org.galvalor.stark.nativeads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class NativeImage {
  private Drawable drawable;

  private String url;

  public NativeImage() {
  }

  public NativeImage(String url) {
    this(url, null);
  }

  public NativeImage(String url, Drawable drawable) {
    this.drawable = drawable;
    this.url = url;
  }

  public void setDrawable(Drawable drawable) {
    this.drawable = drawable;
  }

  /**
   * A recycled bitmap is reported as no drawable, so callers fall back to the url.
   */
  public Drawable getDrawable(){
    if (drawable instanceof BitmapDrawable){
      // Only a BitmapDrawable holds a bitmap that can be recycled; other types are returned
      // as they are.
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      if (bitmap != null && bitmap.isRecycled()){
        return null;
      }
    }
    return drawable;
  }

  public String getUrl() {
    return url;
  }

}
