package com.renvavan.emoji.ui.glide;

import android.content.Context;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.k_2;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;
import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.io.InputStream;

class CachedPreviewLoader implements l<BaseThemeBean, InputStream> {

  private final k_2<BaseThemeBean, BaseThemeBean> cache;

  private CachedPreviewLoader(k_2<BaseThemeBean, BaseThemeBean> cache) {
    this.cache = cache;
  }

  @Override
  public c_2<InputStream> a(BaseThemeBean model, int width, int height) {
    BaseThemeBean result = model;
    if  (this.cache != null) {
      // The model doubles as its own key, so an equal earlier bean is reused in place of the new
      // one.
      result = this.cache.a(model, 0, 0);
      if (result == null) {
        this.cache.a(model, 0, 0,  model);
        result = model;
      }
    }
    return new PreviewDataFetcher(result);
  }

  static class PreviewLoaderFactory implements m<BaseThemeBean, InputStream> {
    /**
     * One cache of up to 500 entries, shared by every loader this factory builds.
     */
    private final k_2<BaseThemeBean, BaseThemeBean> cache =
      new k_2<BaseThemeBean, BaseThemeBean>(500);

    @Override
    public l<BaseThemeBean, InputStream> a(Context context, com.bumptech.glide.load.c.c_2 multiFactory) {
      return new CachedPreviewLoader(cache);
    }

    @Override
    public void a() {

    }
  }
}
