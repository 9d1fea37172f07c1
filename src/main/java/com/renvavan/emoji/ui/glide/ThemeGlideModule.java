/*
 * Glide module that registers the preview loader factory, so BaseThemeBean models can be loaded as
 * InputStreams. It changes no builder options.
 */
package com.renvavan.emoji.ui.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.io.InputStream;

public class ThemeGlideModule implements com.bumptech.glide.module.GlideModule {

  @Override
  public void registerComponents(Context context, Glide builder) {
    builder.register(BaseThemeBean.class, InputStream.class,
        new CachedPreviewLoader.PreviewLoaderFactory());
  }

  @Override
  public void applyOptions(Context context, GlideBuilder registry) {

  }
}
