package com.zalrelin.guide.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelin.guide.activity.dialog.CountryDialog;
import com.zalrelin.guide.view.wheel.a.CountryAdapter;

import java.util.List;

/**
 * A list of countries showing wheelSize rows, one of them selected; a tap selects a row.
 */
public class CountryWheelView extends ListView {
    private CountryAdapter wheelAdapter;
    private int wheelSize;
    private boolean loop;
    private int selection;
    private OnWheelItemClickListener itemClickListener;
    private OnWheelItemSelectedListener itemSelectedListener;

    public CountryWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, wheelAdapter.getItem(position));
                }
            }
        });
    }

    public void setWheelAdapter(CountryAdapter adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    /** Number of rows shown. */
    public void setWheelSize(int size) {
        wheelSize = size;
        requestLayout();
    }

    public void setWheelData(List<CountryDialog.Country> data) {
        wheelAdapter.setData(data);
    }

    /** Whether a selection past the last row wraps round to the first. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setSelection(int position) {
        int count = wheelAdapter == null ? 0 : wheelAdapter.getCount();
        if (count == 0) {
            return;
        }
        selection = loop ? position % count : Math.min(position, count - 1);
        setItemChecked(selection, true);
        super.setSelection(Math.max(0, selection - wheelSize / 2));
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(selection, wheelAdapter.getItem(selection));
        }
    }

    public Object getSelectionItem() {
        return wheelAdapter.getItem(selection);
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<?> listener) {
        itemSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wheelSize > 0 && wheelAdapter != null && wheelAdapter.getCount() > 0) {
            View row = wheelAdapter.getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(row.getMeasuredHeight() * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnWheelItemClickListener {
        void onItemClick(int position, Object item);
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }
}
