package com.renvavan.emoji.ui.glide;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.io.InputStream;

public class ThemeGlideModule implements com.bumptech.glide.e.a_2 {

  @Override
  public void a(Context context, g_2 builder) {
    // Registers the cached preview loader so Glide can turn a BaseThemeBean into an InputStream of
    // preview image bytes.
    builder.a(BaseThemeBean.class, InputStream.class,
        new CachedPreviewLoader.PreviewLoaderFactory());
  }

  @Override
  public void a(Context context, h_2 registry) {

  }
}
