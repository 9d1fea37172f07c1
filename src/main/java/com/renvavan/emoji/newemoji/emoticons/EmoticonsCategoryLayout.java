package com.renvavan.emoji.newemoji.emoticons;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.newemoji.Segment;
import com.renvavan.emoji.newemoji.widget.CircleNavigator;
import com.renvavan.emoji.newemoji.widget.MagicIndicator;
import com.renvavan.emoji.repository.KeyboardDeleteTouchListener;
import com.renvavan.emoji.theme.ThemeResources;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Hosts the text emoticons: a pager of emoticon grids, a tab per category and a dot indicator for
 * the pages of the selected category. A tap types the emoticon.
 */
public class EmoticonsCategoryLayout extends LinearLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager pager;
    private PercentTabLayout tabLayout;
    private MagicIndicator pageIndicator;
    private CircleNavigator indicatorNavigator;
    private ImageView alphabetButton;
    private KeyboardDeleteTouchListener deleteTouchListener;
    private KeyboardActionListener keyboardActionListener;
    private EmoticonPageManager pageManager;
    private final int textColor;
    private final int backgroundColor;

    public EmoticonsCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,
                R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
        // Index 1 is the accent (text) colour and index 0 the background, as in the other panels.
        textColor = ThemeResources.getInstance().getColor(a.getResourceId(1, -1), Color.WHITE);
        backgroundColor = ThemeResources.getInstance().getColor(a.getResourceId(0, -1), Color.BLACK);
        a.recycle();
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (ViewPager) findViewById(R.id.rl_view_pager);
        tabLayout = (PercentTabLayout) findViewById(R.id.hand_paint_tabhost);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);
        pageIndicator = (MagicIndicator) findViewById(R.id.pageIndicatorView);
        indicatorNavigator = new CircleNavigator(getContext());
        indicatorNavigator.setNormalCircleColor(ColorUtils.blendAlpha(textColor, 127));
        indicatorNavigator.setSelectedCircleColor(textColor);
        indicatorNavigator.setMaxRadius(
                (int) (ResourceUtils.getDimension(R.dimen.emoji_indicator_height) * 0.55f / 2));
        pageIndicator.setNavigator(indicatorNavigator);
        findViewById(R.id.emoji_bottom_action_bar)
                .setBackgroundColor(ColorUtils.blendAlpha(backgroundColor, 255));
        alphabetButton = (ImageView) findViewById(R.id.emoji_keyboard_alphabet);
        alphabetButton.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(),
                R.drawable.colored_icon_back, textColor));
        alphabetButton.setOnClickListener(this);
        deleteTouchListener = new KeyboardDeleteTouchListener(getContext());
        findViewById(R.id.rl_keyboard_delete).setOnTouchListener(deleteTouchListener);
        pager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardActionListener = listener;
        deleteTouchListener.setKeyboardActionListener(listener);
    }

    /**
     * Builds the pages off the UI thread, then adds the tabs and the pager and selects the
     * category chosen last time.
     */
    public void init() {
        Task.callInBackground(new Callable<EmoticonPageManager>() {
            @Override
            public EmoticonPageManager call() {
                Context context = getContext();
                KeyboardLayout.KeyboardBuilder builder = new KeyboardLayout.KeyboardBuilder(context, null);
                Resources resources = context.getResources();
                builder.setInputFlags(InputSettings.getInstance().getInputFlags());
                builder.setKeyboardSize(ScreenUtils.getKeyboardWidth(resources),
                        ScreenUtils.getKeyboardHeight(resources));
                builder.setOptions(false, false, false);
                return new EmoticonPageManager(builder.build());
            }
        }).onSuccess(new Continuation<EmoticonPageManager, Void>() {
            @Override
            public Void then(Task<EmoticonPageManager> task) {
                pageManager = task.getResult();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (Segment segment : pageManager.getCategories()) {
                    PercentTabLayout.Tab tab = tabLayout.newTab();
                    View view = inflater.inflate(R.layout.emoji_keyboard_tab_label, null, false);
                    TextView label = (TextView) view.findViewById(R.id.rl_tab_label);
                    label.setBackgroundResource(R.drawable.emoji_bottom_ellipse_toolbar);
                    label.setText(pageManager.getCategoryName(segment.start));
                    label.setTextColor(textColor);
                    tab.setCustomView(view);
                    // The tag is the category number; onTabSelected parses it back.
                    tab.setTag(String.valueOf(segment.start));
                    tabLayout.addTab(tab, false);
                }
                pager.setAdapter(new EmoticonsPagerAdapter());
                selectTab(pageManager.findCategoryIndex(RecentEmojiManager.getInstance()
                        .getSecondaryPosition(R.string.key_dmoticons)));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void selectTab(int index) {
        PercentTabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Keeps the stored choice, the pager, the tabs and the dots on one category; the pager and
     * the tab move only when they show another one, so their listeners do not loop.
     */
    private void selectCategory(int category) {
        if (pageManager.getCurrentCategory() == category) {
            return;
        }
        pageManager.setCurrentCategory(category);
        RecentEmojiManager.getInstance().setSecondaryPosition(R.string.key_dmoticons, category);
        if (pageManager.locate(pager.getCurrentItem()).first != category) {
            pager.setCurrentItem(pageManager.getCategoryStart(category), false);
        }
        int tabIndex = pageManager.findCategoryIndex(category);
        if (tabLayout.getSelectedTabPosition() != tabIndex) {
            selectTab(tabIndex);
        }
        int pages = pageManager.getCurrentPageCount();
        pageIndicator.setVisibility(pages > 1 ? VISIBLE : INVISIBLE);
        indicatorNavigator.setCircleCount(pages);
        indicatorNavigator.notifyDataSetChanged();
    }

    private PercentTabLayout.OnTabSelectedListener tabSelectedListener =
            new PercentTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(PercentTabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        selectCategory(Integer.valueOf((String) tab.getTag()));
                    }
                }

                @Override
                public void onTabUnselected(PercentTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(PercentTabLayout.Tab tab) {
                }
            };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pageIndicator.onPageScrolled(pageManager.locate(position).second, positionOffset,
                positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Pair<Integer, Integer> location = pageManager.locate(position);
        selectCategory(location.first);
        pageIndicator.onPageSelected(location.second);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {
        if (v == alphabetButton) {
            KeyboardController.getInstance().switchToAlphabet();
        }
    }

    /** One grid of emoticons per page. */
    private class EmoticonsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageManager.getTotalItemCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final EmojiKey[] keys = pageManager.getPage(position).getKeys();
            final RecyclerView page = new RecyclerView(getContext());
            // A quarter of the screen per column; an emoticon wider than that takes two, the
            // measure EmoticonPageManager cut the pages by.
            final Paint paint = new Paint();
            paint.setTextSize(ResourceUtils.getDimension(R.dimen.emoticons_text_size));
            final float padding = ResourceUtils.getDimension(R.dimen.emoticons_item_padding);
            final int columnWidth = ScreenUtils.getScreenWidth(getResources()) / 4;
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return paint.measureText(keys[position].getLabel()) + padding < columnWidth
                            ? 1 : 2;
                }
            });
            page.setLayoutManager(layoutManager);
            page.addItemDecoration(new EmoticonDividerDecoration(textColor));
            page.setAdapter(new EmoticonsAdapter(keys));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class EmoticonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final EmojiKey[] keys;

        EmoticonsAdapter(EmojiKey[] keys) {
            this.keys = keys;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emoticons_item_view, parent, false);
            // Three rows fill the page.
            itemView.getLayoutParams().height = parent.getHeight() / 3;
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final EmojiKey key = keys[position];
            TextView label = (TextView) holder.itemView.findViewById(R.id.rl_emoticons_label);
            label.setText(key.getLabel());
            label.setTextColor(textColor);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyboardActionListener != null) {
                        keyboardActionListener.onTextInput(key.getOutputText());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return keys.length;
        }
    }
}
