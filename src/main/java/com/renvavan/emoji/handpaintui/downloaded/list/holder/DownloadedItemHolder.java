/*
 * Shows one package row: an icon loaded from the package's description string, its name, a
 * formatted number and, only in edit mode, a delete button. The row area and the delete button
 * both send clicks to one handler. That handler reads the row position stored in the clicked
 * view's tag and forwards it to the item listener.
 */
package com.renvavan.emoji.handpaintui.downloaded.list.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ClickUtils;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaintui.downloaded.list.listener.ItemActionListener;
import com.renvavan.emoji.input.R;

public class DownloadedItemHolder extends BaseViewHolder implements View.OnClickListener {
    private LinearLayout clickArea;
    private ImageView iconView;
    private TextView titleView, numView, deleteView;

    private Context context;
    ItemActionListener listener;
    private boolean editing;

    public DownloadedItemHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        context = itemView.getContext();
    }

    /**
     * The casts assume the row layout declares these exact widget types; any other type throws a
     * ClassCastException.
     */
    @Override
    protected void init() {
        clickArea = (LinearLayout) findView(R.id.downloaded_item_click_area);
        iconView = (ImageView) findView(R.id.downloaded_item_icon);
        titleView = (TextView) findView(R.id.downloaded_item_title);
        numView = (TextView) findView(R.id.downloaded_item_num);
        deleteView = (TextView) findView(R.id.downloaded_item_delete);
    }

    public void bind(HandPaintPackage stickers, int position, boolean editing) {
        // The edit flag is stored so that a later tap on the row area can be ignored while
        // deleting.
        this.editing = editing;

        // The position is kept in the tag because one handler serves both views; onClick casts it
        // back to an int.
        clickArea.setTag(position);
        clickArea.setOnClickListener(this);
        Glide.with(context).load(stickers.getDescription())
                .asBitmap()
                .error(R.drawable.sticker_breakage_icon)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(iconView);

        titleView.setText(stickers.getName());
        // The format string is filled with the package's sort index, so the shown number comes
        // from that field.
        numView.setText(String.format(context.getResources().getString(R.string.sticker_detail_num), stickers.getSortIndex()));

        if (editing) {
            deleteView.setVisibility(View.VISIBLE);
            // Type 1 gets one delete background and every other type gets another; both still
            // register the click handler.
            if (stickers.getType() == 1) {
                deleteView.setBackgroundResource(R.drawable.bg_sticker_item_delete_enable);
            } else {
                deleteView.setBackgroundResource(R.drawable.bg_sticker_item_delete_able);
            }
            deleteView.setTag(position);
            deleteView.setOnClickListener(this);
        } else {
            // GONE removes the button's space; its earlier tag and listener remain, but it cannot
            // be tapped while hidden.
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped by the single-click check, and nothing happens when no
        // listener was supplied.
        if (!ClickUtils.isSingleClick() || listener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.downloaded_item_click_area:
                // While editing, taps on the row itself do nothing, so only the delete button
                // reacts.
                if (!editing) {
                    listener.onItemClick((int) view.getTag());
                }
                break;
            case R.id.downloaded_item_delete:
                listener.onDeleteClick((int) view.getTag());
                break;
        }
    }

}
