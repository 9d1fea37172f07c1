/*
 * RecyclerView adapter that renders the presenter's flat InputMethodItem list, using each item's
 * type as its view type. Types accepted by HeaderViewHolder.isValidState get header holders. All
 * other types get an InputMethodViewHolder that is given the SelectionListener.
 */
package com.renvavan.emoji.ui.language.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;
import com.renvavan.emoji.ui.language.callback.SelectionListener;
import com.renvavan.emoji.ui.language.holder.HeaderViewHolder;
import com.renvavan.emoji.ui.language.holder.InputMethodViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InputMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SelectionListener presenter;
    private List<InputMethodItem> items;
    private LayoutInflater inflater;

    public InputMethodAdapter(SelectionListener presenter) {
        this.presenter = presenter;
        // setItems copies into this list, so later changes to the caller's list do not affect the
        // adapter.
        this.items = new ArrayList<InputMethodItem>();
        // The inflater comes from the application context, so rows are inflated with that
        // context's theme, not the activity's.
        Context context = AppApplication.getAppContext();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (HeaderViewHolder.isValidState(viewType)){
            return HeaderViewHolder.create(inflater, parent);
        }
        return new InputMethodViewHolder(inflater.inflate(R.layout.input_method_item, parent, false), presenter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions at or beyond the list size are skipped, and holders of any other class are
        // left unbound.
        if (position < items.size()){
            InputMethodItem item = items.get(position);
            if( viewHolder instanceof InputMethodViewHolder){
                ((InputMethodViewHolder) viewHolder).bind(item);
            }else if (viewHolder instanceof HeaderViewHolder){
                ((HeaderViewHolder) viewHolder).bind(item);
            }
        }
    }

    public void setItems(List<InputMethodItem> items) {
        // A null list is ignored and the current rows stay. An empty list clears them.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // A full refresh, which does not trigger per-item animations from the item animator.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever getType returns is the viewType that onCreateViewHolder receives.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
