/*
 * A toolbar for a child screen with back and delete buttons, a title and a count label, all
 * inflated from one layout. Taps on either button pass a repeated-tap check, record a stats code
 * and go to listeners set by the host, which decides what back and delete do. The count from
 * setToolBarTitleNum decides whether delete shows, and setTitle decides whether the count is shown
 * at all.
 */
package com.renvavan.emoji.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltalor.common.utils.ClickUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;

public class ChildToolbarView extends FrameLayout implements View.OnClickListener {
    private ImageButton backButton;
    private ImageButton deleteButton;
    private TextView titleView;
    private TextView numView;
    /**
     * The last count applied; setTitle formats it into the label in photo mode.
     */
    private int toolBarTitleNum = 0;
    private OnClickListener onBackClickListener;
    private OnClickListener onDeleteClickListener;

    /**
     * The only constructor takes context and attributes, the form that layout inflation calls.
     * Children are looked up before listeners are bound to them.
     */
    public ChildToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindListeners();
    }

    private void initViews() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.child_toolbar_view, this, true);
        backButton = (ImageButton) findViewById(R.id.rl_toolbar_back);
        deleteButton = (ImageButton) findViewById(R.id.rl_toolbar_delete);
        titleView = (TextView) findViewById(R.id.rl_toolbar_title);
        numView = (TextView) findViewById(R.id.rl_toolbar_num);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void setTitle(CharSequence title, boolean isPhoto) {
        titleView.setText(title);

        // In photo mode, delete visibility is left to setToolBarTitleNum. Otherwise delete and the
        // count are hidden, though a later positive count would show delete again.
        if(isPhoto) {
            numView.setVisibility(VISIBLE);
            numView.setText(ResourceUtils.getString(R.string.num_template, toolBarTitleNum));
        } else {
            deleteButton.setVisibility(GONE);
            numView.setVisibility(GONE);
        }
    }

    public void setToolBarTitleNum(int toolBarTitleNum) {
        // Negative counts are clamped, so -3 is stored as 0, shown through the template and delete
        // is hidden; 2 is shown and makes delete visible.
        if(toolBarTitleNum < 0) {
            toolBarTitleNum = 0;
        }
        this.toolBarTitleNum = toolBarTitleNum;
        numView.setText(ResourceUtils.getString(R.string.num_template, toolBarTitleNum));

        if(toolBarTitleNum > 0) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isSingleClick rejects are dropped before any stats code is recorded
        // or any listener is called.
        if (!ClickUtils.isSingleClick()) {
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_toolbar_back:
                StatsLogger.recordCode(12097);
                performBack();
                break;
            case R.id.rl_toolbar_delete:
                StatsLogger.recordCode(12098);
                if(onDeleteClickListener != null) {
                    onDeleteClickListener.onClick(deleteButton);
                }
                break;
        }
    }


    /**
     * Applies the background resource to both buttons.
     */
    public void setBackBackground(int resId) {
        backButton.setBackgroundResource(resId);
        deleteButton.setBackgroundResource(resId);
    }

    public void setBackIcon(int icon) {
        // The drawable is resolved through ThemeResources, not the context's resources.
        backButton.setImageDrawable(ThemeResources.getInstance().getDrawable(icon));
    }

    public void setDeleteIcon(int icon) {
        deleteButton.setImageDrawable(ThemeResources.getInstance().getDrawable(icon));
    }

    /**
     * This colors the title text, not the back button.
     */
    public void setBackTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setNumTextColor(int color) {
        numView.setTextColor(color);
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    private void performBack() {
        if (onBackClickListener != null) {
            onBackClickListener.onClick(backButton);
        }
    }

    public void setOnDeleteClickListener(OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void reset() {

    }
}
