/*
 * Shows a list of clip strings in a RecyclerView, where each row is a TextView whose text color,
 * pressed background and rounded border all come from one text color. setClips copies the given
 * list into the adapter's own list and redraws. A click is mapped from the holder's current
 * adapter position back to its string and passed to the registered ItemClickListener. setTextColor
 * must be called before holders are created, because each holder reads the color only once, in its
 * constructor.
 */
package com.renvavan.emoji.ui.toolbox.clipboard;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.weiget.drawable.RoundRectDrawable;
import com.renvavan.emoji.input.R;

import java.util.ArrayList;
import java.util.List;

class ClipboardAdapter extends RecyclerView.Adapter<ClipboardAdapter.ClipViewHolder> {
    private LayoutInflater inflater;
    /**
     * The adapter owns this list and it is never null, so getItemCount and bind work before any
     * setClips call.
     */
    private List<String> clips=new ArrayList<String>();
    private ItemClickListener clickListener;
    /**
     * Only the ClipViewHolder constructor reads this, so changing it later leaves rows already
     * created with the old color; it is 0 until set.
     */
    private int textColor;
    ClipboardAdapter(LayoutInflater inflater){
        this.inflater=inflater;
    }
    /**
     * Copies the contents instead of keeping the caller's reference, so later changes to the
     * caller's list don't reach the adapter; null just empties it, e.g. setClips(null) makes
     * getItemCount return 0.
     */
    public void setClips(List<String> clips){
        this.clips.clear();
        if(clips!=null){
            this.clips.addAll(clips);
        }
        notifyDataSetChanged();
    }
    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(final ClipViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    public ClipViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v=this.inflater.inflate(R.layout.clipboard_item,parent,false);
        return new ClipViewHolder(v);
    }

    public void bindHolder(ClipViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.clips.size();
    }

    public void setTextColor(int color){
        this.textColor=color;
    }

    void setClickListener(ItemClickListener clickListener){
        this.clickListener=clickListener;
    }

    class ClipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView clipText;
        private View borderView;
        ClipViewHolder(View itemView) {
            super(itemView);
            this.clipText=(TextView)itemView.findViewById(R.id.clipText);
            this.borderView=itemView.findViewById(R.id.borderView);
            // Colors and backgrounds are set once per holder rather than per bind, since they
            // don't depend on position.
            this.clipText.setTextColor(ClipboardAdapter.this.textColor);
            StateListDrawable stateListDrawable=new StateListDrawable();
            ColorDrawable pressColor=new ColorDrawable(ColorUtils.blendAlpha(ClipboardAdapter.this.textColor,33));
            // Only the pressed state gets a drawable, so the row has no background from this list
            // in any other state.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},pressColor);
            // Uses setBackground when DeviceUtils.hasBackgroundApi reports it is available, and
            // the older setBackgroundDrawable otherwise.
            if(DeviceUtils.hasBackgroundApi()){
                this.clipText.setBackground(stateListDrawable);
            } else{
                this.clipText.setBackgroundDrawable(stateListDrawable);
            }
            this.borderView.setBackgroundDrawable(new RoundRectDrawable(AppApplication.getAppContext(),ClipboardAdapter.this.textColor));
        }

        void bind(int position){
            this.clipText.setText(ClipboardAdapter.this.clips.get(position));
            // The holder itself is the click listener, so each row has one listener object
            // whatever clip it shows.
            this.clipText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(ClipboardAdapter.this.clickListener!=null){
                // Reads the current adapter position instead of the bound one, because the list
                // can change between bind and click; the range check drops clicks on rows with no
                // position (-1) or past the current list.
                int pos=getAdapterPosition();
                if(pos>=0 && pos<ClipboardAdapter.this.clips.size()){
                    ClipboardAdapter.this.clickListener.onClipClicked(ClipboardAdapter.this.clips.get(pos));
                }
            }
        }
    }

    /**
     * ClipboardView implements this to commit the tapped text.
     */
    static interface ItemClickListener{
        void onClipClicked(String clip);
    }
}
