package com.renvavan.emoji.common.weiget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs. In the fixed mode (the default) the tabs share the width in equal parts; in
 * the scrollable mode each tab keeps its own width and the strip scrolls. A tab shows its custom
 * view, or its text when it has none. Selection goes to one listener and, after
 * setupWithViewPager, follows the pager both ways; the tabs are rebuilt when the pager's adapter
 * changes its pages.
 */
public class PercentTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener listener;
    private Drawable tabBackground;
    private int tabMode = MODE_FIXED;
    private int tabGravity = GRAVITY_FILL;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshTabs();
        }
    };
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PercentTabLayout(Context context) {
        this(context, null);
    }

    public PercentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * Adds the tab at the end; a tab added as selected is reported to the listener set at that
     * time.
     */
    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        if (tabBackground != null) {
            tab.view.setBackgroundDrawable(copyOf(tabBackground));
        }
        tabStrip.addView(tab.view, createTabLayoutParams());
        if (setSelected) {
            selectTab(tab);
        }
    }

    /**
     * Returns null for a position outside the tabs.
     */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * -1 when no tab is selected.
     */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    /**
     * Unselects the selected tab without telling the listener, so the next tap on it counts as a
     * new selection.
     */
    public void clearSelection() {
        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
            selectedTab = null;
        }
    }

    /**
     * Removes every tab and drops the listener and the pager.
     */
    public void destroy() {
        setupWithViewPager(null);
        listener = null;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, for instance after its pages changed.
     */
    public void refreshTabs() {
        if (viewPager != null) {
            populateFromPager();
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Every tab gets its own copy of the drawable, so their states stay apart.
     */
    public void setTabBackgroundDrawable(Drawable drawable) {
        tabBackground = drawable;
        for (Tab tab : tabs) {
            tab.view.setBackgroundDrawable(drawable != null ? copyOf(drawable) : null);
        }
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        updateTabLayoutParams();
    }

    public void setTabGravity(int gravity) {
        tabGravity = gravity;
        updateTabLayoutParams();
    }

    /**
     * One tab per page, titled by the adapter; selecting a tab turns the pager to its page and a
     * page turn selects its tab.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            observedAdapter = pager.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(adapterObserver);
            }
            populateFromPager();
        } else {
            removeAllTabs();
        }
    }

    private void populateFromPager() {
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        selectedTab = null;
    }

    void selectTab(Tab tab) {
        if (tab.position < 0) {
            return;
        }
        if (selectedTab == tab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = selectedTab;
        if (previous != null) {
            previous.view.setSelected(false);
        }
        selectedTab = tab;
        tab.view.setSelected(true);
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        if (listener != null) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams lp;
        if (tabMode == MODE_SCROLLABLE) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return lp;
    }

    private void updateTabLayoutParams() {
        tabStrip.setGravity(tabGravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        int minWidth = tabMode == MODE_SCROLLABLE ? dp(48) : 0;
        for (Tab tab : tabs) {
            tab.view.setMinimumWidth(minWidth);
            tab.view.setLayoutParams(createTabLayoutParams());
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static Drawable copyOf(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    /**
     * One tab: its view holds the custom view (or a title), and a red dot over its top end corner.
     */
    public static final class Tab {
        private final PercentTabLayout parent;
        private final FrameLayout view;
        private final View redDot;
        private View customView;
        private TextView textView;
        private Object tag;
        int position = -1;

        Tab(PercentTabLayout parent) {
            this.parent = parent;
            Context context = parent.getContext();
            view = new FrameLayout(context);
            view.setClickable(true);
            if (parent.tabMode == MODE_SCROLLABLE) {
                view.setMinimumWidth(parent.dp(48));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            int size = parent.dp(8);
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.RED);
            redDot = new View(context);
            redDot.setBackgroundDrawable(dot);
            redDot.setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size,
                    Gravity.TOP | Gravity.END);
            dotParams.topMargin = size / 2;
            dotParams.rightMargin = size / 2;
            view.addView(redDot, dotParams);
        }

        public Tab setCustomView(View customView) {
            if (this.customView != null) {
                view.removeView(this.customView);
            }
            if (textView != null) {
                view.removeView(textView);
                textView = null;
            }
            this.customView = customView;
            if (customView != null) {
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                view.addView(customView, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        /**
         * Shown as a centred title while the tab has no custom view; the selected tab's title is
         * drawn at full strength, the others faded.
         */
        Tab setText(CharSequence text) {
            if (customView == null) {
                if (textView == null) {
                    textView = new TextView(view.getContext());
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(true);
                    int color = textView.getTextColors().getDefaultColor();
                    textView.setTextColor(new ColorStateList(
                            new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                            new int[]{color, Color.argb(Color.alpha(color) * 3 / 5,
                                    Color.red(color), Color.green(color), Color.blue(color))}));
                    view.addView(textView, 0, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                textView.setText(text);
            }
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public View getView() {
            return view;
        }

        public View getTabView() {
            return view;
        }

        public void select() {
            parent.selectTab(this);
        }

        public void setRedDotVisible(boolean visible) {
            redDot.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
