/*
 * Shows one user-made theme as a card in a two-column grid, with a selection frame, a hint when
 * the theme's image path is empty, and an edit button. init sizes the card from the screen width
 * and wires up the clicks. bind runs on each reuse of the holder, resets every view and then
 * applies the theme. Tapping the card or its image selects the theme through the ThemeController
 * when the bean has a package name or a locale resource, and shows a toast otherwise; the edit
 * icon opens CustomThemeActivity.
 */
package com.renvavan.emoji.ui.home.theme.local.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.base.listener.TouchFeedbackListener;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeStats;
import com.renvavan.emoji.ui.home.theme.local.controller.ThemeController;
import com.renvavan.emoji.ui.theme.LocalThemeBean;

import org.uma.util.DisplayUtils;

public class CustomThemeViewHolder extends BaseViewHolder {

    private static final String TAG = "b";
    private ImageView themeImage;
    private Drawable borderDrawable;
    private Drawable checkedDrawable;
    private Drawable placeholderDrawable;
    private ImageView stateIcon;
    private ThemeController listener;
    private TextView hintText;
    private ImageView editIcon;

    /**
     * The drawables are read once per holder and reused on every bind.
     */
    public CustomThemeViewHolder(View itemView, ThemeController listener) {
        super(itemView);
        this.listener = listener;
        Resources resources = itemView.getResources();
        borderDrawable = resources.getDrawable(R.drawable.theme_border);
        checkedDrawable = resources.getDrawable(R.drawable.theme_checked_background);
        placeholderDrawable = new LoadingDrawable(itemView.getContext());
    }

    @Override
    protected void init() {
        themeImage = (ImageView) findView(R.id.itemImageView);
        stateIcon = (ImageView) findView(R.id.rl_theme_state);
        editIcon = (ImageView) findView(R.id.rl_edit_view);
        hintText = (TextView) findView(R.id.rl_theme_no_exit_hint);

        Context context = themeImage.getContext();
        View imageLayout = findView(R.id.rl_image_layout);
        // 两列布局：屏幕宽度减去边距后平分
        int width = (DisplayUtils.getScreenSize(context).x - DisplayUtils.dp2px(context, 13.0F) * 2 - DisplayUtils.dp2px(context, 14.0F)) / 2;
        // The cast requires the image layout to sit in a FrameLayout; any other parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageLayout.getLayoutParams();
        ViewGroup.LayoutParams imageParams = themeImage.getLayoutParams();
        // Height keeps a 1.38 width-to-height ratio. Example: a 1080 px screen at density 3 gives
        // width (1080 - 2 * 39 - 42) / 2 = 480 and height (int) (480 / 1.38) = 347.
        imageLayoutParams.height = (int) (width / 1.38F);
        imageLayoutParams.width = width;
        // The image gets exactly the size of its container.
        imageParams.width = imageLayoutParams.width;
        imageParams.height = imageLayoutParams.height;
        imageLayout.setLayoutParams(imageLayoutParams);
        themeImage.setLayoutParams(imageParams);
        themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats calls and the activity start happen only when
                // ClickUtils.isSingleClick() returns true.
                if(ClickUtils.isSingleClick()){
                    DiyThemeStats.reportThemeSelected("local_theme");
                    StatsLogger.recordCode(12453);
                    Intent intent = new Intent(context, CustomThemeActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        themeImage.setOnTouchListener(new TouchFeedbackListener());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
    }

    public void bind(LocalThemeBean localTheme) {
        // Every view is reset first, because a recycled holder still shows the previous theme's
        // image, frame and hint.
        themeImage.setImageDrawable(themeImage.getResources().getDrawable(R.drawable.default_placeholder_background));
        // The tag carries the bean to onItemClicked.
        itemView.setTag(localTheme);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setBackgroundColor(Color.TRANSPARENT);
        hintText.setVisibility(View.GONE);
        // Cancels any Glide load still pending for this view from a previous bind, so it cannot
        // overwrite the new image.
        Glide.clear(themeImage);
        // Shown as checked when its themeId equals the controller's current index; with no
        // controller the -1 fallback is compared instead.
        if (localTheme.themeId == getCurrentThemeId()) {
            stateIcon.setImageDrawable(checkedDrawable);
        }else{
            stateIcon.setImageDrawable(borderDrawable);
        }

        // An empty or null path shows the hint and a static placeholder. Otherwise the image is
        // loaded from the path without disk caching, and the loading drawable covers both the wait
        // and a failure.
        if (TextUtils.isEmpty(localTheme.localPath)) {
            hintText.setVisibility(View.VISIBLE);
            themeImage.setImageResource(R.drawable.default_placeholder_background);
        } else {
            Glide.with(themeImage.getContext())
                    .load(localTheme.localPath)
                    .placeholder(placeholderDrawable).error(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.NONE).into(themeImage);
        }
    }

    private void onItemClicked() {
        // Taps are ignored when there is no controller or while the activity is finishing.
        if (listener == null || listener.isActivityFinishing()) {
            return;
        }
        LocalThemeBean localTheme = (LocalThemeBean) itemView.getTag();
        // Selection depends on packageName or a non-zero localeResId, not on localPath; a bean
        // with neither gets a toast instead.
        if (!TextUtils.isEmpty(localTheme.packageName) || localTheme.localeResId != 0) {
            listener.onThemeSelected(localTheme);
        } else {
            ToastUtils.showToastRes(itemView.getContext(), R.string.current_theme_no_exist_hint);
        }
    }

    /**
     * Returns the controller's getCurrentIndex, or -1 when there is no controller.
     */
    private int getCurrentThemeId() {
        if (listener != null) {
            return listener.getCurrentIndex();
        }
        return -1;
    }
}
