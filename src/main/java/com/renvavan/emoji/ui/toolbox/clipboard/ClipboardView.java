/*
 * Custom FrameLayout that shows clipboard history. It reads a text color from style attributes,
 * builds the adapter with that color, inflates its layout, and picks a one-column list on tablets
 * or a two-column staggered grid otherwise. It then creates the presenter, which wires itself back
 * through setPresenter. Attaching starts the presenter and detaching stops it listening. showClips
 * feeds the adapter and, when a LatinIME is set, updates its clip count and toggles the empty
 * text; tapping a clip commits its text through LatinIME.
 */
package com.renvavan.emoji.ui.toolbox.clipboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;

import java.util.List;

public class ClipboardView extends FrameLayout implements ClipboardContract.View2,ClipboardAdapter.ItemClickListener {
    private ClipboardContract.Presenter presenter;
    private ClipboardAdapter adapter;
    private TextView emptyView;
    private int textColor;
    private LatinIME latinIME;

    public ClipboardView(Context context, AttributeSet attrs) {
        this(context,attrs, R.attr.toolContentUniformStyle);
    }

    public ClipboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater=LayoutInflater.from(context);
        this.adapter=new ClipboardAdapter(inflater);
        this.adapter.setClickListener(this);
        // Must run after the adapter exists, because it calls adapter.setTextColor, and before any
        // row is created, because rows read the color only once.
        applyStyle(context,attrs,defStyle);
        inflater.inflate(R.layout.clipboard_view,this);
        RecyclerView list=(RecyclerView)findViewById(R.id.list);
        list.setLayoutManager(DeviceUtils.isTablet(AppApplication.getAppContext())
                ? new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
                : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(this.adapter);
        this.emptyView=(TextView)findViewById(R.id.emptyText);
        this.emptyView.setTextColor(this.textColor);
        // The instance is not kept here; the presenter's constructor calls setPresenter, and that
        // is how this.presenter gets set.
        new ClipboardPresenter(this);
    }

    private void applyStyle(Context context,AttributeSet attrs,int defStyle){
        TypedArray a=null;
        // If reading the attributes throws, textColor stays 0 and the adapter keeps its default
        // color.
        try{
            a=context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,defStyle,R.style.ToolContentUniform);
            // The highlight color resource is the text color; -1 when absent, and the theme then
            // falls back to opaque white.
            int textId=a.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor,-1);
            this.textColor= ThemeResources.getInstance().getColor(textId,0xffffffff);
            this.adapter.setTextColor(this.textColor);
        }
        catch(Throwable e){

        }
        finally {
            if(a!=null){
                // Recycling happens in finally, so the TypedArray is returned even when reading it
                // throws.
                a.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.presenter!=null){
            this.presenter.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the storage listener; attaching again registers it and reloads.
        if(this.presenter!=null){
            this.presenter.onDetach();
        }
    }

    @Override
    public void setPresenter(ClipboardContract.Presenter presenter){

        this.presenter=presenter;
    }

    @Override
    public void showClips(List<String> clips) {
        // The adapter is always updated, but the clip count and empty-text visibility change only
        // when latinIME is set; without it the empty text keeps its previous visibility.
        this.adapter.setClips(clips);
        if(this.latinIME!=null){
            if(clips!=null) {
                // Example: 3 clips give setClipCount(3) and hide the empty text; an empty list
                // gives setClipCount(0) and shows it, as null does below.
                this.latinIME.setClipCount(clips.size());
                if(clips.size()>0){
                    StatsLogger.recordCode(12100);
                    this.emptyView.setVisibility(View.GONE);
                }
                else{
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            } else{
                this.latinIME.setClipCount(0);
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClipClicked(String clip) {
        // Null or empty text is ignored, and so is any tap before setLatinIME has been called.
        if(!TextUtils.isEmpty(clip) && this.latinIME!=null){
            StatsLogger.recordCode(12101);
            this.latinIME.commitClipText(clip);
        }
    }

    public void refresh(){
        StatsLogger.recordCode(12103);
        // The delete is posted to the storage thread, so showClips(null) empties the list at once;
        // the change notification that follows reloads, and that reload also arrives as null.
        this.presenter.clearClips();
        showClips(null);
    }

    public void setLatinIME(LatinIME inputService){
        this.latinIME=inputService;
    }
}
