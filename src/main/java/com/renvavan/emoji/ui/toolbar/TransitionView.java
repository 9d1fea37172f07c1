/*
 * Shows one of two stacked icons: showIcon puts a drawable in the start icon and the placeholder
 * in the end icon, then makes one of them visible. setAvatar loads an image URL into the start
 * icon through Glide with a circle crop, using the placeholder while it loads and adding padding
 * once it arrives. The URL is remembered, and each time the view becomes visible it is loaded
 * again after 200 ms. setAccountResId should be called first, because the placeholder is null
 * until then.
 */
package com.renvavan.emoji.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.repository.CircleTransformation;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.theme.ThemeResources;

import org.uma.util.DisplayUtils;

public class TransitionView extends FrameLayout {

    private int iconPadding;
    /**
     * Null until setAccountResId; used both as the end icon image and as the Glide placeholder.
     */
    private Drawable placeholder;

    private ImageView startIcon;
    private ImageView endIcon;
    /**
     * Kept so onVisibilityChanged can repeat the load.
     */
    private String avatarUrl;

    public TransitionView(Context context) {
        super(context);
        initView(context);
    }

    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_transition, this);
        startIcon = (ImageView) findViewById(R.id.start_icon);
        endIcon = (ImageView) findViewById(R.id.end_icon);
        // 6 dp in pixels, applied only around a successfully loaded avatar.
        iconPadding = DisplayUtils.dp2px(context, 6.0F);
    }

    public void showIcon(Drawable icon, boolean isStart) {
        startIcon.setImageDrawable(icon);
        endIcon.setImageDrawable(placeholder);
        if (startIcon != null) {
            // Clears padding left by an earlier avatar load so the new icon fills the view.
            startIcon.setPadding(0, 0, 0, 0);
        }
        if (isStart) {
            startIcon.setVisibility(View.VISIBLE);
            endIcon.setVisibility(View.INVISIBLE);
        } else {
            endIcon.setVisibility(View.VISIBLE);
            startIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void reset() {
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                // load the avatar again after a 200 ms delay
                Task.delay(200L).onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        setAvatar(avatarUrl);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    /**
     * Resets both icons to full alpha with only the start icon visible, then replaces any earlier
     * Glide request on it. SOURCE disk caching keeps the downloaded original data.
     */
    public void setAvatar(String url) {
        avatarUrl = url;

        if (startIcon != null) {
            startIcon.setVisibility(View.VISIBLE);
            startIcon.setAlpha(1.0f);
        }

        if (endIcon != null) {
            endIcon.setVisibility(View.INVISIBLE);
            endIcon.setAlpha(1.0f);
        }

        if (startIcon != null) {
            Glide.clear(startIcon);
            Glide.with(getContext()).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(placeholder)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransformation(AppApplication.getAppContext())})
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                        Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (startIcon != null) {
                        // Padding is added only once the image is ready, so the placeholder fills
                        // the view while the loaded avatar is inset by iconPadding.
                        startIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    }
                    // Returning false lets Glide still set the image into the view.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    // Returning false leaves error handling to Glide.
                    return false;
                }
            }).into(startIcon);
        }
    }

    public void setAccountResId(int accountResId) {
        // Resolved through ThemeResources so the current theme supplies the drawable.
        placeholder = ThemeResources.getInstance().getDrawable(accountResId);
    }

}
