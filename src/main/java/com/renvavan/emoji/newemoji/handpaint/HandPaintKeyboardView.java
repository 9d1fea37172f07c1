/*
 * Shows one page of hand-painted stickers as a four-column grid, and shares a sticker when it is
 * tapped. Items and a share listener can be set before the layout is inflated; they are held in
 * pending fields and handed to the adapter in onFinishInflate. Each holder loads its image with
 * Glide and records the load state in a view tag; only loaded images respond to taps. A tap starts
 * a bounce animation and a copy of the image file at the same time, and the sticker is shared once
 * both have finished. Afterwards the holder's flags are reset for the next tap.
 */
package com.renvavan.emoji.newemoji.handpaint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.storage.BitmapCopier;
import com.renvavan.emoji.handpaint.storage.RecentHandPaints;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.stats.events.CategoryNames;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.input.helper.ShareHelper;
import com.renvavan.emoji.repository.EmojiKeyboardListener;

import org.uma.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HandPaintKeyboardView extends FrameLayout {

    /**
     * Held only while the adapter does not yet exist, that is, between construction and
     * onFinishInflate.
     */
    private List<HandPaint> pendingItems;
    private EmojiKeyboardListener pendingShareListener;
    private HandPaintAdapter adapter;

    public HandPaintKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RequestManager glide = Glide.with(getContext());
        // Tells Glide to act as on a low-memory signal each time a page is inflated, before this
        // page starts loading its own images.
        glide.onLowMemory();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_recycler_view);
        // The four spans match the position % 4 columns in GridSpacingItemDecoration and the
        // screen-width / 4 item width in the holder.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext()));
        adapter = new HandPaintAdapter();
        adapter.setGlideManager(glide);
        recyclerView.setAdapter(adapter);
        // Replays values that were set before inflation through the same setters, which now reach
        // the adapter directly.
        if (pendingItems != null) {
            setFullHandPaintData(pendingItems);
        }
        if (pendingShareListener != null) {
            setShareNotSupportListener(pendingShareListener);
        }
    }

    /**
     * After inflation the adapter copies the list, and it ignores null. Before inflation only the
     * reference is kept.
     */
    public void setFullHandPaintData(List<HandPaint> items) {
        if (adapter != null) {
            adapter.setItems(items);
        } else {
            pendingItems = items;
        }
    }

    public void setShareNotSupportListener(EmojiKeyboardListener listener) {
        if (adapter != null) {
            adapter.setShareListener(listener);
        } else {
            pendingShareListener = listener;
        }
    }

    /**
     * Does nothing before inflation, or when no item at position 0 has been bound yet.
     */
    public void playFirstItemAnimation() {
        if (adapter != null) {
            adapter.playFirstItemAnimation();
        }
    }

    /**
     * Empties and drops any list still buffered from before inflation, then clears the adapter's
     * items and listener. The pager calls this before it discards or replaces the page.
     */
    public void recycle() {
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
        if (adapter != null) {
            adapter.reset();
        }
        pendingShareListener = null;
    }

    static class HandPaintAdapter extends RecyclerView.Adapter<HandPaintAdapter.HandPaintViewHolder> {

        private EmojiKeyboardListener shareListener;
        private RequestManager glideManager;

        /**
         * The adapter's own list; setItems copies into it rather than keeping the caller's list.
         */
        private List<HandPaint> items = new ArrayList<>();

        /**
         * A null argument leaves the current items in place instead of clearing them.
         */
        public void setItems(List<HandPaint> items) {
            if (items == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        void setGlideManager(RequestManager glideManager) {
            this.glideManager = glideManager;
        }

        /**
         * Clears the items and listener and notifies the RecyclerView; holders keep the listener
         * they were built with.
         */
        public void reset() {
            this.items.clear();
            notifyDataSetChanged();
            this.shareListener = null;
        }

        void setShareListener(EmojiKeyboardListener shareListener) {
            this.shareListener = shareListener;
        }

        /**
         * Set each time position 0 is bound and never cleared, so it is the last holder bound at
         * position 0.
         */
        private HandPaintViewHolder firstHolder;

        @Override
        public HandPaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.hand_paint_item_view, parent, false);
            // The parent's height at creation time decides the cell height. The listener is
            // captured now, so later setShareListener calls reach only holders created after them.
            return new HandPaintViewHolder(v, parent.getHeight(), this.shareListener);
        }

        @Override
        public void onBindViewHolder(final HandPaintViewHolder holder, int position) {
            holder.bindItem(items.get(position));
            if (position == 0) {
                firstHolder = holder;
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns false when no position-0 holder exists. Otherwise it returns true, because
         * startBounceAnimation always returns true.
         */
        boolean playFirstItemAnimation() {
            return firstHolder != null && firstHolder.startBounceAnimation();
        }

        class HandPaintViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * -1 is the key under which the load state is stored with setTag(int, Object); the
             * other three constants are the stored values.
             */
            private final int TAG_UNSET = -1;
            private final int TAG_IDLE = 0;
            private final int TAG_FAILED = 1;
            private final int TAG_LOADED = 2;
            private ImageView imageView;

            private HandPaint item;
            private Drawable placeholder;
            private Drawable errorDrawable;
            private EmojiKeyboardListener shareListener;

            AnimatorSet bounceAnimatorSet;
            ObjectAnimator scaleXAnimator;
            ObjectAnimator scaleYAnimator;
            /**
             * animationEnded and downloadReady are set by two separate callbacks. Whichever
             * callback finishes second sees the other flag set and calls shareSticker.
             */
            boolean animationEnded;
            boolean downloadReady;
            /**
             * Path of the copied file produced by BitmapCopier; it is set only on a successful
             * copy.
             */
            String imagePath = null;

            public HandPaintViewHolder(View itemView, int height, EmojiKeyboardListener listener) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.hand_paint_item_image_view);
                this.shareListener = listener;
                this.placeholder = new LoadingDrawable(LatinIME.instance);
                errorDrawable = itemView.getContext().getResources().getDrawable(R.drawable.sticker_breakage_icon);
                // The icon is 32 dp narrower than the cell, the same total the decoration gives
                // every column. For example, a 1080 px screen at 3x density gives a 270 px cell
                // and a 270 - 96 = 174 px icon.
                int itemWidth = ScreenUtils.getScreenWidth(itemView.getContext().getResources()) / 4;
                int itemIconSize = itemWidth - DisplayUtils.dpToPx(itemView.getContext(), 32);
                int itemHeight = 0;
                // Tablets fit two rows in the pager height, matching the page size of 8; phones
                // fit one row. The 12 dp is taken off for the decoration's top and bottom insets.
                if (DeviceUtils.isTablet(LatinIME.instance)) {
                    itemHeight = height / 2 - DisplayUtils.dpToPx(itemView.getContext(), 12);
                } else {
                    itemHeight = height - DisplayUtils.dpToPx(itemView.getContext(), 12);
                }
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = itemIconSize;
                lp.height = itemHeight;
                imageView.setLayoutParams(lp);
                ViewGroup.LayoutParams itemLp = itemView.getLayoutParams();
                itemLp.width = itemWidth;
                itemLp.height = itemHeight;
                itemView.setLayoutParams(itemLp);
            }

            void bindItem(HandPaint item) {
                this.item = item;
                // Marks the image as still loading, so taps are ignored until a Glide callback
                // updates the tag.
                imageView.setTag(TAG_UNSET, TAG_IDLE);
                glideManager
                        .load(item.getImagePath())
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                imageView.setTag(TAG_UNSET, TAG_FAILED);
                                imageView.setImageDrawable(errorDrawable);
                                // Returning true tells Glide the listener has handled the result,
                                // so Glide does not set its own drawable; the error icon is set by
                                // hand instead.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Only this state lets onClick go past its first check.
                                imageView.setTag(TAG_UNSET, TAG_LOADED);
                                imageView.setImageDrawable(resource);
                                return true;
                            }
                        }).into(imageView);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tag is always present, because bindItem sets it before it registers this
                // listener.
                int tag = (int) imageView.getTag(TAG_UNSET);
                if (tag == TAG_IDLE || tag == TAG_FAILED) {
                    return;
                }
                // The analytics event is sent before the copy, so it is logged even when sharing
                // later fails.
                String destination = InputSettings.getInstance().getCurrentPackageName();
                Bundle properties = new Bundle();
                properties.putString("from_source_s", "sticker_keyboard");
                properties.putString("source_id_s", item.getCategoryId() + "_" + item.getId());
                if (!TextUtils.isEmpty(destination)) {
                    properties.putString("to_destination_s", destination);
                }
                properties.putString("file_type_s", CategoryNames.handPaint);
                EventLogger.sendBundle(properties);
                // The sticker is added to the recent list on every tap of a loaded image, whatever
                // the share outcome.
                RecentHandPaints.getInstance().addRecent(item);
                // The animation and the copy run at the same time, so their callbacks can arrive
                // in either order.
                playBounceAndShare(v.getContext());
                BitmapCopier.copyAsync(item.getImagePath(), new BitmapCopier.CopyListener() {
                    @Override
                    public void onSuccess(String newPath) {
                        imagePath = newPath;
                        downloadReady = true;
                        // If the animation is still running, its end listener does the share,
                        // because downloadReady is now true.
                        if (animationEnded) {
                            shareSticker(v.getContext());
                        }
                    }

                    @Override
                    public void onFailure() {
                        // downloadReady stays false, so the end of the animation does not share
                        // anything.
                        if (shareListener != null) {
                            shareListener.showTip(v.getContext().getResources().getString(R.string.some_error_happen));
                        }
                    }
                });
            }

            /**
             * Builds a new AnimatorSet on each call, with no end listener, so this bounce never
             * triggers a share. It scales from 0.7 to 1 over 500 ms.
             */
            private boolean startBounceAnimation() {
                if (scaleXAnimator == null) {
                    scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.7f, 1);
                }
                if (scaleYAnimator == null) {
                    scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.7f, 1);
                }
                AnimatorSet set = new AnimatorSet();
                set.setDuration(500);
                set.playTogether(scaleXAnimator, scaleYAnimator);
                set.setInterpolator(new BounceInterpolator());
                set.start();
                return true;
            }

            /**
             * The set and its end listener are built once, so the listener keeps the Context from
             * the first tap.
             */
            private void playBounceAndShare(final Context context) {
                if (scaleXAnimator == null) {
                    scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.7f, 1);
                }
                if (scaleYAnimator == null) {
                    scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.7f, 1);
                }
                if (bounceAnimatorSet == null) {
                    bounceAnimatorSet = new AnimatorSet();
                    bounceAnimatorSet.setDuration(500);
                    bounceAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                    bounceAnimatorSet.setInterpolator(new BounceInterpolator());
                    bounceAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationEnded = true;
                            if (downloadReady) {
                                shareSticker(context);
                            }
                        }
                    });
                }
                // A tap while the bounce is running does not restart it, but onClick has already
                // started another copy.
                if (bounceAnimatorSet.isRunning()) {
                    return;
                }
                this.bounceAnimatorSet.start();
            }

            /**
             * Sends the share event and, when a target package is known, shares the copied file as
             * image/png to that package. Otherwise it shows a tip. Both flags are then cleared, so
             * the next tap must again wait for both the animation and the copy.
             */
            private void shareSticker(Context context) {
                String destination = InputSettings.getInstance().getCurrentPackageName();
                Bundle properties = new Bundle();
                properties.putString("from_source_s", "keyboard_sticker");
                properties.putString("to_destination_s", destination);
                properties.putString("source_id_s", item.getCategoryId() + "_" + item.getId());
                properties.putString("file_type_s", "sticker");
                EventLogger.sendBundle(properties);
                if (destination != null) {
                    // imagePath is not null here, because this runs only after onSuccess has set
                    // downloadReady.
                    ShareHelper.ShareResult request = ShareHelper.getInstance().share(context, "image/png", new File(imagePath), destination, "");
                    if (request.isSuccess()) {
                        StatsLogger.recordCode(12451);
                        ShareHelper.getInstance().recordGifSent(request, LatinIME.instance, destination);
                    } else if (shareListener != null) {
                        shareListener.showTip(context.getResources().getString(R.string.sticker_share_do_not_support));
                    }
                } else if (shareListener != null) {
                    shareListener.showTip(context.getResources().getString(R.string.sticker_share_do_not_support));
                }
                animationEnded = false;
                downloadReady = false;
            }
        }
    }
}
