/*
 * Glide model loader that turns a theme bean into a fetcher for its preview image stream. It
 * deduplicates equal beans through one cache that is shared by every loader the factory builds.
 */
package com.renvavan.emoji.ui.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.io.InputStream;

class CachedPreviewLoader implements ModelLoader<BaseThemeBean, InputStream> {

  private final ModelCache<BaseThemeBean, BaseThemeBean> cache;

  private CachedPreviewLoader(ModelCache<BaseThemeBean, BaseThemeBean> cache) {
    this.cache = cache;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(BaseThemeBean model, int width, int height) {
    BaseThemeBean result = model;
    if  (this.cache != null) {
      // Entries are keyed on the bean with fixed 0x0 dimensions, so the requested width and height
      // never split entries. If an equal bean was seen before, the cached instance replaces the
      // incoming one.
      result = this.cache.get(model, 0, 0);
      if (result == null) {
        this.cache.put(model, 0, 0,  model);
        result = model;
      }
    }
    return new PreviewDataFetcher(result);
  }

  static class PreviewLoaderFactory implements ModelLoaderFactory<BaseThemeBean, InputStream> {
    /**
     * The cache lives in the factory, so all loaders built from it share one cache, sized at 500.
     */
    private final ModelCache<BaseThemeBean, BaseThemeBean> cache =
      new ModelCache<BaseThemeBean, BaseThemeBean>(500);

    @Override
    public ModelLoader<BaseThemeBean, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
      return new CachedPreviewLoader(cache);
    }

    @Override
    public void teardown() {

    }
  }
}
