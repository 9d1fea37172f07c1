/*
 * Abstract adapter that puts subclass content first and, while footerShown is set, a single footer
 * row after it. Subclasses supply content creation, binding and count through the three abstract
 * methods. The count and view type here decide which index is the footer. showFooter and
 * hideFooter only flip the flag, so the caller must notify the adapter afterwards. One footer
 * holder is created and then reused. A height requested before that holder exists is held and
 * applied when it is made.
 */
package com.renvavan.emoji.stickers.home.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String TAG = "b";

    /**
     * Returned only for the footer slot, so a subclass content view type must not use this value
     * or it would be built as a footer.
     */
    private static final int ITEM_VIEW_TYPE_FOOTER = 4232;

    private boolean footerShown;
    private int footerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Starts equal to footerHeight, so the check in onCreateViewHolder applies a height only after
     * setFooterHeight has changed it.
     */
    private int pendingFooterHeight = footerHeight;
    private FooterViewHolder footerHolder;
    protected LayoutInflater inflater;

    public LoadMoreAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            // The first footer holder is cached and returned for every later footer request
            // instead of inflating again.
            if (footerHolder == null) {
                footerHolder = new FooterViewHolder(inflater.inflate(R.layout.footer_item_view, parent, false));
                if (pendingFooterHeight != footerHeight) {
                    footerHolder.setHeight(pendingFooterHeight);
                }
            }
            holder = footerHolder;
        } else {
            holder = createContentViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (!(holder instanceof FooterViewHolder)) {
            // Footer holders are skipped. Content holders get their position unchanged, except the
            // last slot while the footer is shown, which is moved down by one.
            bindContentViewHolder(holder, footerShown && (position == getItemCount() - 1) ? position - 1 : position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 content items and the footer shown, the count is 6, and index 5 is the footer.
        if (footerShown && (position == getItemCount() - 1)) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        return getContentItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + (footerShown ? 1 : 0);
    }

    protected int getContentItemViewType(int position) {
        // Defaults to the base adapter's view type; subclasses override to return their own types.
        return super.getItemViewType(position);
    }

    public void showFooter() {
        footerShown = true;
    }

    public void hideFooter() {
        footerShown = false;
    }

    protected void setFooterHeight(int height) {
        // Changes the live footer immediately if it exists, otherwise stores the height for
        // onCreateViewHolder.
        if (footerHolder != null) {
            footerHolder.setHeight(height);
        } else {
            pendingFooterHeight = height;
        }
    }

    private static class FooterViewHolder extends BaseViewHolder {

        private FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void init() {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // In a staggered grid the footer is made full span so it stretches across every column
            // instead of filling one cell.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }

        }

        void setHeight(int height) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // setLayoutParams requests a new layout, so it is called only when the height actually
            // changes.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    protected abstract BaseViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindContentViewHolder(BaseViewHolder holder, int position);

    protected abstract int getContentItemCount();

}
