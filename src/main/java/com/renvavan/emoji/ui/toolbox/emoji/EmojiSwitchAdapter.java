/*
 * Feeds a horizontal theme picker list that mixes theme entries with native ad entries, and picks
 * each row's holder from the item's integer value: 1 gives a theme row and any other value gives
 * an ad row. Items arrive through setItems and later insertItem. Theme rows load their icons
 * through the one shared Glide manager and draw their checkbox with icons tinted in the color
 * passed to setIconColor, so that call must come before rows are created for the checked and
 * unchecked states to appear. Tapping a newly installed local theme launches it, tapping another
 * local theme stores it as current, shows a toast and ends the process half a second later, and
 * tapping a network theme opens its store page or url.
 */
package com.renvavan.emoji.ui.toolbox.emoji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.MarketUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.base.holder.IntHolder;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.weiget.PaddingCheckBox;
import com.renvavan.emoji.common.weiget.drawable.RoundRectDrawable;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.repository.EmojiUtils;
import com.renvavan.emoji.repository.ThemeSettings;
import com.renvavan.emoji.ui.viewholder.MediumAdViewHolder;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class EmojiSwitchAdapter extends RecyclerView.Adapter {
    private static final String TAG = "a";
    private LayoutInflater inflater;
    /**
     * Holds theme beans and ad holders together, and each entry's getValue() doubles as its view
     * type.
     */
    private List<IntHolder> items = new ArrayList<>();
    /**
     * Stays 0 until setIconColor runs, and is read both when holders are created and when the
     * soft-cached icons are rebuilt.
     */
    private int color;
    /**
     * Null until setIconColor runs; any theme row created while it is null gets no
     * checked/unchecked state drawable.
     */
    private Drawable checkedIcon;
    /**
     * Soft references let the tinted icons be dropped under memory pressure; the getters rebuild
     * them on demand with whatever color is current at that moment.
     */
    private SoftReference<Drawable> newIconRef;
    private SoftReference<Drawable> downloadIconRef;
    private RequestManager glideManager;
    /**
     * Checkbox of the last bound row whose theme matched the current package, so a click on
     * another theme can uncheck it.
     */
    private PaddingCheckBox selectedCheckBox;
    /**
     * Set by insertItem and cleared after the next ad row is bound, so only that one bind gets
     * true.
     */
    private boolean highlightNext;

    public EmojiSwitchAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        // One Glide request manager is shared by all holders. Its onLowMemory() call runs before every list
        // change.
        glideManager = Glide.with(AppApplication.getAppContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for theme entries, which createItemHolder maps to ItemViewHolder.
        return items.get(position).getValue();
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ItemViewHolder(inflater.inflate(R.layout.theme_switch_item, parent, false));
        } else {
            // Ad rows receive the color at creation time, so a later setIconColor does not recolor
            // ad rows that already exist.
            return new MediumAdViewHolder(inflater.inflate(R.layout.pdk_ad_theme_item, parent, false), color);
        }
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // Theme rows cast their item to BaseThemeBean and ad rows cast theirs to NativeAdHolder,
        // so each item's value must match its class.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindItem((BaseThemeBean) items.get(position));
        } else if (holder instanceof MediumAdViewHolder) {
            ((MediumAdViewHolder) holder).bindAd(((NativeAdHolder) items.get(position)), highlightNext);
            // Reset right after the first ad bind, so rebinding the same ad row while scrolling
            // passes false.
            highlightNext = false;
        }
    }

    public void setItems(List<BaseThemeBean> items) {
        glideManager.onLowMemory();
        // The extra clear-and-notify runs only when there were old items; with an empty argument
        // list the adapter simply ends up empty.
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and the item count, or ArrayList.add throws; for example, a
     * first visible item of 2 inserts the ad at 3 and shifts the later items right.
     */
    void insertItem(int position, NativeAdHolder nativeAdHolder) {
        glideManager.onLowMemory();
        highlightNext = true;
        items.add(position, nativeAdHolder);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only color and checkedIcon are replaced here; the new and download icons already cached keep
     * their earlier tint until their soft references are cleared.
     */
    void setIconColor(int iconColor) {
        color = iconColor;
        checkedIcon = new BitmapDrawable(ResourceUtils.getResources(), ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_checked, iconColor));
    }

    private Drawable getNewIcon() {
        // A null reference (never built) and a cleared reference both lead to a rebuild.
        Drawable icon = newIconRef == null ? null : newIconRef.get();
        if (icon == null) {
            icon = ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.colored_icon_new_key_store, color);
            newIconRef = new SoftReference<>(icon);
        }
        return icon;
    }

    private Drawable getDownloadIcon() {
        // Same lazy rebuild as getNewIcon, using the download icon.
        Drawable icon = downloadIconRef == null ? null : downloadIconRef.get();
        if (icon == null) {
            icon = ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.colored_icon_download, color);
            downloadIconRef = new SoftReference<>(icon);
        }
        return icon;
    }

    private class ItemViewHolder extends BaseViewHolder {
        private View groupView;
        private ImageView iconView;
        private PaddingCheckBox checkBox;
        private TextView titleView;
        private String selectedId;
        private StateListDrawable stateDrawable;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs once per holder, so the current package, text color, background and state drawable
         * are all fixed when the row is created, not when it is bound.
         */
        @Override
        protected void init() {
            groupView = itemView.findViewById(R.id.layout_group);
            iconView = (ImageView) itemView.findViewById(R.id.itemImageView);
            checkBox = (PaddingCheckBox) itemView.findViewById(R.id.itemCheckbox);
            titleView = (TextView) itemView.findViewById(R.id.itemText);
            selectedId = ThemeSettings.getInstance().getCurrentPackage();
            titleView.setTextColor(color);
            RoundRectDrawable background = new RoundRectDrawable(AppApplication.getAppContext(), color);
            // setBackground needs API 16; older devices use the deprecated setBackgroundDrawable
            // for the same result.
            if (DeviceUtils.isJellyBeanOrHigher()) {
                groupView.setBackground(background);
            } else {
                groupView.setBackgroundDrawable(background);
            }
            if (checkedIcon != null) {
                // StateListDrawable matches states in the order they were added, so the empty
                // state set, which matches anything, must come after state_selected.
                stateDrawable = new StateListDrawable();
                stateDrawable.addState(new int[] {android.R.attr.state_selected}, checkedIcon);
                stateDrawable.addState(new int[]{}, new BitmapDrawable(ResourceUtils.getResources(),
                        ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_unchecked, color)));
                checkBox.setImageDrawable(stateDrawable);
            }
        }

        void bindItem(BaseThemeBean baseThemeBean) {
            boolean local = baseThemeBean instanceof LocalThemeBean;
            // Local themes pass the bean itself to Glide as the model and are always
            // center-cropped.
            if (local) {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                glideManager.from(BaseThemeBean.class).placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .load(baseThemeBean).into(iconView);
            } else {
                // A network icon starts as CENTER_INSIDE so the placeholder is not cropped, and
                // switches to CENTER_CROP only once the real image is ready.
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                NetThemeBean netThemeBean = (NetThemeBean) baseThemeBean;
                glideManager.load(netThemeBean.icon).error(R.drawable.default_placeholder)
                        .placeholder(R.drawable.default_placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                    Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Returning false lets Glide still put the loaded drawable into
                                // the view after the scale type change.
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model,
                                    Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide show the error drawable, which keeps
                                // the CENTER_INSIDE scale.
                                return false;
                            }
                        })
                        .into(iconView);
            }
            titleView.setText(baseThemeBean.label);
            if (local) {
                if (baseThemeBean.nowInstalled) {
                    // A newly installed theme shows the new icon and never sets the checked state.
                    checkBox.setImageDrawable(getNewIcon());
                } else {
                    // Restored on each bind because a recycled holder may still be showing the new
                    // or download icon.
                    if (null != stateDrawable) {
                        checkBox.setImageDrawable(stateDrawable);
                    }
                    // Compared without case, so package names that differ only in letter case
                    // count as the same theme.
                    boolean selected = selectedId.equalsIgnoreCase(baseThemeBean.packageName);
                    if (selected) selectedCheckBox = checkBox;
                    checkBox.setChecked(selected);
                }
            } else {
                checkBox.setImageDrawable(getDownloadIcon());
            }
            // The bean and its checkbox are stored as tags so the shared click listener can read
            // whatever this holder was bound to last.
            groupView.setTag(baseThemeBean);
            groupView.setTag(R.id.itemCheckbox, checkBox);
            groupView.setOnClickListener(clickListener);
            // A click on the icon also reads the tags from groupView, so it behaves exactly like a
            // click on the row.
            iconView.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupView.getTag() != null) {
                    BaseThemeBean baseThemeBean = (BaseThemeBean) groupView.getTag();
                    if (baseThemeBean instanceof LocalThemeBean) {
                        if (baseThemeBean.nowInstalled) {
                            persistSelection(baseThemeBean.packageName);
                        } else {
                            // Stops here, so the process is not ended for the theme already in
                            // use.
                            if (selectedId.equalsIgnoreCase(baseThemeBean.packageName)) {// already the selected theme
                                return;
                            }

                            String toastText = AppApplication.getAppContext().getResources().getString(R.string.toast_switch_emoji_changing, baseThemeBean.label);
                            ToastUtils.showToast(LatinIME.instance, toastText);
                            applySelection(baseThemeBean);
                            // Unchecks the previously selected row before checking the tapped one,
                            // so only one row shows as checked.
                            if (selectedCheckBox != null) selectedCheckBox.setChecked(false);
                            if (groupView.getTag(R.id.itemCheckbox) != null) {
                                ((PaddingCheckBox) groupView.getTag(R.id.itemCheckbox)).setChecked(true);
                            }
                            StatsLogger.recordCode(12121);
                            // Posted on the row's view so the kill runs on the UI thread 500 ms
                            // later, after the toast and the checkbox change have been issued.
                            groupView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Kill this process after the theme change
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }, 500L);
                        }
                    } else {
                        // Network themes record a different stats code and hand both the apk url
                        // and the store url to MarketUtils.
                        StatsLogger.recordCode(12119);
                        Context context = AppApplication.getAppContext();
                        NetThemeBean netThemeBean = (NetThemeBean) baseThemeBean;
                        MarketUtils.openAppStoreOrUrl(context, netThemeBean.apkUrl, netThemeBean.gpUrl);
                    }
                }
            }
        };

        /**
         * Only launches the theme; unlike applySelection it writes nothing to ThemeSettings.
         */
        private void persistSelection(String themePkg) {
            EmojiUtils.launchEmojiActivity(themePkg);
        }

        private void applySelection(BaseThemeBean baseThemeBean) {
            ThemeSettings settings = ThemeSettings.getInstance();
            // Stores both the current package and that package's theme id.
            settings.setCurrentPackage(baseThemeBean.packageName);
            settings.setPackageValue(baseThemeBean.packageName, baseThemeBean.themeId);
        }
    }
}
