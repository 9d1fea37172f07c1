/*
 * Shows one local theme as a card in a two-column grid or, when bound with null, the entry card
 * that leads to the online theme tab. init sizes the card from the screen width and sends taps on
 * the card and its image to onItemClicked. bind resets and fills the views on each reuse. A newly
 * installed theme gets a badge beside its name, and any other theme gets a checked or plain frame
 * depending on whether it is the current theme. Taps on the entry card open the home theme tab and
 * finish the activity; other taps select the theme, or toast when it has no package name and no
 * locale resource.
 */
package com.renvavan.emoji.ui.home.theme.local.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.base.listener.TouchFeedbackListener;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.home.theme.local.controller.ThemeController;
import com.renvavan.emoji.ui.home.theme.local.view.LocalThemeActivity;
import com.renvavan.emoji.ui.theme.LocalThemeBean;

import org.uma.util.DisplayUtils;

public class ThemeItemViewHolder extends BaseViewHolder {

    private ImageView themeImage;
    private TextView nameText;
    private Drawable borderDrawable;
    private Drawable checkedDrawable;
    private Drawable placeholderDrawable;
    private ImageView stateIcon;
    private ThemeController listener;
    private TextView hintText;

    /**
     * The drawables are loaded once per holder and reused on every bind.
     */
    public ThemeItemViewHolder(View itemView, ThemeController listener) {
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
        nameText = (TextView) findView(R.id.itemText);
        stateIcon = (ImageView) findView(R.id.rl_theme_state);
        hintText = (TextView) findView(R.id.rl_theme_no_exit_hint);

        Context context = themeImage.getContext();
        View imageLayout = findView(R.id.rl_image_layout);
        // 两列布局：屏幕宽度减去边距后平分
        int width = (DisplayUtils.getScreenSize(context).x - DisplayUtils.dp2px(context, 13.0F) * 2 - DisplayUtils.dp2px(context, 14.0F)) / 2;
        // The cast requires the image layout's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        ViewGroup.LayoutParams imageParams = themeImage.getLayoutParams();
        // Height keeps a 1.38 width-to-height ratio. Example: a 720 px screen at density 2 gives
        // width (720 - 2 * 26 - 28) / 2 = 320 and height (int) (320 / 1.38) = 231.
        imageLayoutParams.height = (int) (width / 1.38F);
        imageLayoutParams.width = width;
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
        themeImage.setOnTouchListener(new TouchFeedbackListener());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
    }

    public void bind(LocalThemeBean localTheme) {
        // Reset to the default background first, because a recycled holder still shows the
        // previous image.
        themeImage.setImageDrawable(themeImage.getResources().getDrawable(R.drawable.default_placeholder_background));
        if (localTheme == null) {
            // 入口项：跳转到在线主题
            itemView.setTag(null);
            // The null tag is how onItemClicked recognises the entry card.
            nameText.setText(nameText.getContext().getResources().getText(R.string.setting_more_menu));
            // The entry card shows a bundled drawable, cached with DiskCacheStrategy.SOURCE.
            Glide.with(themeImage.getContext())
                    .load(R.drawable.guide_of_go_to_online_theme)
                    .placeholder(R.drawable.default_placeholder_background).error(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(themeImage);
            stateIcon.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            // Removes any badge left over from a previous bind.
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        } else {
            itemView.setTag(localTheme);
            nameText.setText(localTheme.label);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setBackgroundColor(Color.TRANSPARENT);
            hintText.setVisibility(View.GONE);
            // Cancels a Glide load still pending for this view, so it cannot replace the new
            // image.
            Glide.clear(themeImage);

            // A newly installed theme always gets the plain frame, never the checked one, and a
            // badge at the end of its name.
            if (localTheme.nowInstalled){
                stateIcon.setImageDrawable(borderDrawable);
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.getContext().getResources().getDrawable(R.drawable.home_new), null);
                // The bean itself is the load model, so Glide needs a model loader for
                // LocalThemeBean to turn it into an image; disk caching is off.
                Glide.with(themeImage.getContext()).from(LocalThemeBean.class).placeholder(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).error(placeholderDrawable).load(localTheme).into(themeImage);
            }else{
                // Compared with the controller's current index; with no controller -1 is used.
                if (localTheme.themeId == getCurrentThemeId()) {
                    stateIcon.setImageDrawable(checkedDrawable);
                }else{
                    stateIcon.setImageDrawable(borderDrawable);
                }

                // With neither a package name nor a locale resource there is nothing to load from,
                // so the hint and a static placeholder are shown. onItemClicked uses the same
                // condition to refuse selection.
                if (TextUtils.isEmpty(localTheme.packageName) && localTheme.localeResId == 0) {
                    hintText.setVisibility(View.VISIBLE);
                    themeImage.setImageResource(R.drawable.default_placeholder_background);
                } else {
                    Glide.with(themeImage.getContext())
                            .from(LocalThemeBean.class)
                            .placeholder(placeholderDrawable).error(placeholderDrawable)
                            .load(localTheme)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(themeImage);
                }

                // Clears a badge that a recycled holder may still show.
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    private void onItemClicked() {
        // Taps are ignored when there is no controller or while the activity is finishing.
        if (listener == null || listener.isActivityFinishing()) {
            return;
        }
        Object tag = itemView.getTag();

        if (tag == null) {
            // The cast requires the item to have been inflated with a LocalThemeActivity context;
            // any other context throws ClassCastException. That activity is finished right after
            // the home theme tab is started.
            LocalThemeActivity context = (LocalThemeActivity) itemView.getContext();
            context.startActivity(HomeActivity.createThemeTabIntent(itemView.getContext(), "my_theme"));
            context.finish();
        } else {
            LocalThemeBean localTheme = (LocalThemeBean) tag;
            if (!TextUtils.isEmpty(localTheme.packageName) || localTheme.localeResId != 0) {
                listener.onThemeSelected(localTheme);
            } else {
                ToastUtils.showToastRes(itemView.getContext(), R.string.current_theme_no_exist_hint);
            }
        }
    }

    /**
     * Returns the controller's getCurrentIndex, or -1 when there is no controller, which bind then
     * compares with each themeId.
     */
    private int getCurrentThemeId() {
        if (listener != null) {
            return listener.getCurrentIndex();
        }
        return -1;
    }
}
