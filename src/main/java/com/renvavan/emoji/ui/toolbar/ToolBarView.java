/*
 * Builds a keyboard tool bar with three parts: a strip of tool tabs, a secondary title bar that
 * can replace the strip, and a keyboard switcher button. The constructor reads styled attributes
 * first, because the tab, child toolbar and switcher setup all depend on the colors, icons and
 * labels read there. Tab selections, switcher clicks and the child toolbar's back and delete
 * clicks are passed to a ToolbarCallback that may be absent. The switcherCloseState flag is shared
 * by tab selection and switcher clicks. Tabs that open content switch the button to its back icon,
 * while the shuffle and emoji tabs and switcher clicks switch it back to close.
 */
package com.renvavan.emoji.ui.toolbar;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrarel.shuffle.RandomFbAdsActivity;
import com.dalrarel.shuffle.adcallback.AdCallback;
import com.dalrarel.shuffle.adcallback.AdCallbackDispatcher;
import com.dalrarel.shuffle.ShuffleImageLoader;
import com.dalrarel.shuffle.widget.ShuffleView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.config.ads.NativeAdsSwitchConfig;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.keyboard.internal.AttrIdMap;
import com.eltalor.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.AdErrorCode;

/**
 * Listens both to its own button clicks and to tab events from the PercentTabLayout, and turns
 * them into ToolbarCallback calls.
 */
public class ToolBarView extends LinearLayout implements View.OnClickListener, PercentTabLayout.OnTabSelectedListener {
    //tool bar主要成员view：1、工具按钮tabs view；2、二级菜单toolbarback view。
    private ChildToolbarView childToolbar;
    private PercentTabLayout tabLayout;
    /**
     * Template drawable built in initTabs; the child toolbar and switcher each get their own copy
     * through getConstantState().newDrawable(), so their state changes do not affect one another.
     */
    private StateListDrawable tabBackground;
    /**
     * May be null; every forwarding path checks it first, and reset() clears it.
     */
    private ToolbarCallback toolsListener;
    //键盘切换图标
    private ImageButton keyboardSwitcher;
    /**
     * Comes from the second attribute pass in readAttributes, with white as the fallback.
     */
    private int selectedColor;
    private int titleTextColor;
    /**
     * Set only when a toolbox label with an icon exists; onTabSelected checks it for null before
     * resetting it.
     */
    private TransitionView toolboxIcon;
    private int accountResId;
    /**
     * Non-null only when the shuffle tab was created, which needs the primary native ads switch to
     * be on.
     */
    private ShuffleView shuffleView;
    /**
     * tabIcons and tabTexts are parallel lists: index i in one matches index i in the other, and
     * readAttributes always adds to both together.
     */
    private List<Integer> tabIcons = new ArrayList<Integer>();
    private List<String> tabTexts = new ArrayList<String>();
    private final LayoutInflater inflater;

    // 默认选中
    private int selectedTabIndex = -1;

    //keyboard switcher模式，1为隐藏
    private int switcherMode;
    // 键盘切换按钮点击时是否收起键盘
    private boolean switcherCloseState = true;
    private Drawable switcherBackIcon;
    private Drawable switcherCloseIcon;
    //返回、删除图标资源id
    private int backIconRes;
    private int deleteIconRes;

    /**
     * The order matters: attributes fill the fields, the layout supplies the views, initTabs
     * creates tabBackground, and both initChildToolbar and initSwitcher copy tabBackground.
     */
    public ToolBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tool_bar_view, this);
        initTabs();
        initChildToolbar();
        bindChildToolbarListeners();
        initSwitcher();
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolBarStyle);
    }

    /**
     * Must run after initTabs, or tabBackground is still null and the child toolbar gets no
     * selected or pressed background.
     */
    private void initChildToolbar() {
        childToolbar = (ChildToolbarView) findViewById(R.id.rl_toolbar_view);
        childToolbar.setBackIcon(backIconRes);
        childToolbar.setDeleteIcon(deleteIconRes);
        childToolbar.setBackTextColor(titleTextColor);
        if (this.tabBackground != null) {
            childToolbar.setBackgroundDrawable(this.tabBackground.getConstantState().newDrawable());
        }
        childToolbar.setNumTextColor(titleTextColor);
    }

    /**
     * Starts the shuffle icon's GIF, which initTabs creates with auto-start off; it does nothing
     * when no shuffle tab exists.
     */
    public void releaseShuffle() {
        if (shuffleView != null) {
            shuffleView.startIconGif();
        }
    }

    /**
     * 初始化工具按钮tabs
     */
    private void initTabs() {
        // Builds one tab for each label in tabTexts, using one of three layouts: shuffle, toolbox,
        // or a generic icon item.
        tabLayout = (PercentTabLayout) findViewById(R.id.toolsLayout);

        // Only the selected and pressed states get selectedColor; in every other state the tab has
        // no background.
        tabBackground = new StateListDrawable();

        tabBackground.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedColor));
        tabBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
        tabLayout.setTabBackgroundDrawable(tabBackground);

        int orientation = getResources().getConfiguration().orientation;

        // Pressed-only background for the shuffle and emoji entry tabs, which are cleared right
        // after selection when no default tab is set, so a selected-state color would just
        // flicker.
        StateListDrawable sld = new StateListDrawable();
        Drawable de = new ColorDrawable(selectedColor);
        sld.addState(new int[]{android.R.attr.state_pressed}, de);

        ShuffleImageLoader loader = new ShuffleImageLoader(AppApplication.getAppContext());
        // The loop index is the label index, not the tab position. For labels [shuffle, emoji,
        // toolbox] with the ads switch off, no shuffle tab is added, so emoji becomes tab 0 while
        // selectedTabIndex is still compared against label index 1.
        int len = tabIcons.size();
        for (int i = 0; i < len; i++) {
            Integer resId = tabIcons.get(i);
            String key = tabTexts.get(i);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            boolean selected = false;
            // Only a non-negative selectedTabIndex marks a tab as initially selected; the default
            // of -1 selects none.
            if (this.selectedTabIndex >= 0 && this.selectedTabIndex == i) {
                selected = true;
            }
            if (TextUtils.equals(key, ResourceUtils.getString(R.string.key_shuffle))) {
                NativeAdsSwitchConfig adsSwitchConfig = NativeAdsSwitchConfig.getInstance();
                // With the primary switch off, the shuffle label adds no tab at all.
                if (adsSwitchConfig.isPrimarySwitchOn()) {
                    shuffleView = (ShuffleView) inflater.inflate(R.layout.tool_bar_shuffle,
                            null, false);
                    // Auto-start is off, so the GIF only plays once releaseShuffle() is called.
                    shuffleView.setAutoStartGif(false);
                    Integer uri = R.drawable.shuffle_default_gif;
                    loader.loadShuffleImage(shuffleView, uri, false);
                    // The custom view is made non-clickable and non-focusable, so touches go to
                    // the tab's own view and select the tab.
                    shuffleView.setClickable(false);
                    shuffleView.setFocusable(false);
                    PercentTabLayout.Tab toolbarIcon = tabLayout.newTab().setCustomView(shuffleView)
                            .setTag(key);
                    tabLayout.addTab(toolbarIcon, selected);
                    View v = toolbarIcon.getView();
                    if (v != null) {
                        v.setBackgroundDrawable(sld.getConstantState().newDrawable());
                    }
                    // Installs the ad callback on the dispatcher only when a shuffle tab is
                    // actually built.
                    registerShuffleAdListener();
                }
            } else if (TextUtils.equals(key, ResourceUtils.getString(R.string.key_toolbox))) {
                if (resId != -1) {
                    View itemView =
                            inflater.inflate(R.layout.toolbar_no_bomb_item, null, false);
                    this.toolboxIcon =
                            (TransitionView) itemView.findViewById(R.id.toolbar_icon);

                    ImageView icon = (ImageView) itemView.findViewById(R.id.red_dot);
                    Drawable drawable =
                            ThemeResources.getInstance().getDrawable(resId);
                    // The red-dot ImageView is stored on the item view under emoji_hot_point, so
                    // code holding the tab view can find it without a lookup by id.
                    itemView.setTag(R.id.emoji_hot_point, icon);
                    PercentTabLayout.Tab toolbarIcon =
                            tabLayout.newTab().setCustomView(itemView).setTag(key);
                    tabLayout.addTab(toolbarIcon, selected);
                    // The account resource id is set before showIcon is called.
                    this.toolboxIcon.setAccountResId(accountResId);
                    this.toolboxIcon.showIcon(drawable, true);
                }
            } else {
                if (resId != -1) {
                    View itemView = inflater.inflate(R.layout.toolbar_bomb_item,
                            null, false);
                    BombView bt = (BombView) itemView.findViewById(R.id.rl_toolbar_icon);
                    ImageView icon = (ImageView) itemView.findViewById(R.id.red_dot);
                    Drawable drawable =
                            ThemeResources.getInstance().getDrawable(resId);
                    bt.setImageDrawable(drawable);
                    itemView.setTag(R.id.emoji_hot_point, icon);
                    PercentTabLayout.Tab toolbarIcon =
                            tabLayout.newTab().setCustomView(itemView).setTag(key);
                    tabLayout.addTab(toolbarIcon, selected);
                    //emoji入口tab,设置按下背景
                    if (TextUtils.equals(key, ResourceUtils.getString(R.string.key_emoji_enter))) {
                        View v = toolbarIcon.getView();
                        if (v != null) {
                            Drawable.ConstantState state = sld.getConstantState();
                            if (state != null) {
                                v.setBackgroundDrawable(state.newDrawable());
                            }
                        }
                    }
                }
            }
        }
        // Set after the loop, so this view does not handle any selection events that adding the
        // tabs might raise.
        tabLayout.setOnTabSelectedListener(this);

    }

    /**
     * 初始化按钮回退，同时将现有背景也复制进去
     */
    private void initSwitcher() {
        // Mode 1 hides the button and registers no click listener; any other mode styles it and
        // routes its clicks to onClick.
        keyboardSwitcher = (ImageButton) findViewById(R.id.keyboard_switcher);
        if (switcherMode == 1) {
            // Simply hide the keyboard switcher.
            keyboardSwitcher.setVisibility(View.GONE);
        } else {
            if (this.tabBackground != null) {
                keyboardSwitcher.setBackgroundDrawable(this.tabBackground.getConstantState().newDrawable());
            }
            if (this.switcherCloseIcon != null) {
                // The button starts with the close icon, which matches the initial
                // switcherCloseState of true.
                keyboardSwitcher.setImageDrawable(this.switcherCloseIcon);
            }
            keyboardSwitcher.setOnClickListener(this);
        }
    }

    /**
     * 打开shuffle页面
     */
    private void openShuffleActivity() {
        Intent intent = new Intent(AppApplication.getAppContext(), RandomFbAdsActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getAppContext().startActivity(intent);
    }

    /**
     * Each ad event records a fixed stats code; impressions and clicks also record a second code
     * based on the ad's platform.
     */
    private void registerShuffleAdListener() {
        AdCallbackDispatcher.setCallback(new AdCallback() {
            @Override
            public void onAdLoaded() {
                StatsLogger.recordCode(18001);
            }

            @Override
            public void onAdClosed() {
                StatsLogger.recordCode(18002);
            }

            @Override
            public void onAdShown() {
                StatsLogger.recordCode(18003);
            }

            @Override
            public void onAdImpression(BaseNativeAd3 ad) {
                // Platforms not listed in this switch record nothing for an impression.
                switch (ad.getPlatform()) {

                    case FACEBOOK_NATIVE:
                        StatsLogger.recordCode(18004);
                        break;
                    case ADMOB_NATIVE:
                        StatsLogger.recordCode(18005);
                        break;
                    case APP_LOVIN_NATIVE:
                        StatsLogger.recordCode(18006);
                        break;
                    case UNION_OFFER:
                        StatsLogger.recordCode(18007);
                        break;
                    case MY_TARGET_NATIVE:
                        StatsLogger.recordCode(18008);
                        break;

                }
            }

            @Override
            public void onAdError(AdErrorCode errorCode) {
                StatsLogger.recordCode(18009);
            }

            @Override
            public void onAdClicked(BaseNativeAd3 ad) {
                StatsLogger.recordCode(18010);
                // The general click code is recorded even for a null ad. The extra code is chosen
                // by the platform's enum position, and positions other than 0, 1, 3 and 4 record
                // nothing more.
                if (ad != null) {
                    // 按广告类型的序号统计点击
                    switch (ad.getPlatform().ordinal()) {

                        case 0:
                            StatsLogger.recordCode(18011);
                            break;
                        case 1:
                            StatsLogger.recordCode(18012);
                            break;
                        case 3:
                            StatsLogger.recordCode(18014);
                            break;
                        case 4:
                            StatsLogger.recordCode(18013);
                            break;

                    }
                }
            }

            @Override
            public void onAdRewarded(BaseNativeAd3 ad) {
                StatsLogger.recordCode(18015);
            }

            @Override
            public void onAdResumed() {
                StatsLogger.recordCode(18016);
            }

            @Override
            public void onAdPaused() {
                StatsLogger.recordCode(18017);
            }

            @Override
            public void onAdExpired() {
                StatsLogger.recordCode(18018);
            }

            @Override
            public void onAdDestroyed() {
                StatsLogger.recordCode(18019);
            }
        });
    }

    private void bindChildToolbarListeners() {
        childToolbar.setOnBackClickListener(this);
        childToolbar.setOnDeleteClickListener(this);
    }

    /**
     * Passes the title and delete-icon flag to the child toolbar; showChildToolbar decides whether
     * that toolbar is visible.
     */
    public void setSecondToolbarTitle(CharSequence title, boolean showDeleteIcon) {
        childToolbar.setTitle(title, showDeleteIcon);
    }

    public void setSecondToolbarTitleNum(int titleNum) {
        childToolbar.setToolBarTitleNum(titleNum);
    }

    public void setSelectedTab(int pos) {
        // Out-of-range positions are ignored. Selecting a tab goes through onTabSelected, so the
        // same icon and callback logic runs as for a tap.
        if (pos < 0 || pos >= tabLayout.getTabCount()) {
            return;
        }
        PercentTabLayout.Tab tab = tabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Reads the attributes in two passes, from ToolBarView and from ToolContentUniform. Each pass
     * has its own catch, so a failure in one pass leaves the other's values and the field defaults
     * in place.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        ThemeResources res = ThemeResources.getInstance();
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolBarView, defStyle, R.style.ToolBarView);
            // The flat white strip drawable is used when the style gives no background.
            int backgroundId = a.getResourceId(R.styleable.ToolBarView_toolBarBackground,
                    R.drawable.keyboard_suggest_strip_flat_white);
            // setBackground exists only from Jelly Bean onward; older devices use
            // setBackgroundDrawable.
            if (DeviceUtils.isJellyBeanOrAbove()) {
                setBackground(res.getDrawable(backgroundId));
            } else {
                setBackgroundDrawable(res.getDrawable(backgroundId));
            }
            //back、close资源
            switcherMode = a.getInt(R.styleable.ToolBarView_toolBarKeyboardSwitcherMode, 0);
            // In mode 1 both switcher icons stay null, which later makes updateSwitcherIcon a
            // no-op.
            if (switcherMode != 1) {
                switcherBackIcon = res.getDrawable(a.getResourceId(R.styleable
                        .ToolBarView_toolBarKeyboardSwitcherBackImage, 0));
                switcherCloseIcon = res.getDrawable(a.getResourceId(R.styleable
                        .ToolBarView_toolBarKeyboardSwitcherCloseImage, 0));
            }
            backIconRes = a.getResourceId(R.styleable.ToolBarView_toolbarBackDrawable, 0);
            deleteIconRes = a.getResourceId(R.styleable.ToolBarView_toolbarDeleteDrawable, 0);

            this.accountResId = a.getResourceId(R.styleable.ToolBarView_alarmNumberAccount, 0);
            // Each label must be a key in AttrIdMap.INDEX_MAP, which gives the styleable index for
            // its icon. A label whose icon resolves to -1 is dropped from both lists, so label and
            // icon stay paired.
            CharSequence[] labels = a.getTextArray(R.styleable.ToolBarView_toolLabels);
            if (labels != null && labels.length > 0) {
                // Read only when labels exist; otherwise selectedTabIndex stays -1.
                this.selectedTabIndex = a.getInteger(R.styleable.ToolBarView_selectedTabIndex, -1);
                for (CharSequence c : labels) {
                    String key = c.toString();
                    if (!TextUtils.isEmpty(key) && AttrIdMap.INDEX_MAP.containsKey(key)) {
                        Integer resId = a.getResourceId(AttrIdMap.INDEX_MAP.get(key), -1);
                        if (resId != -1) {
                            tabTexts.add(key);
                            tabIcons.add(resId);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // 读取失败时保留默认值
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        try {
            // The second pass uses its own default style attribute and style, separate from the
            // ToolBarView pass.
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
            int titleColor = a.getResourceId(R.styleable.ToolContentUniform_toolLabelColor,
                    -1);
            int checkedBgColor = a.getResourceId(R.styleable.ToolContentUniform_toolLabelPressedColor,
                    -1);
            // Black and white are passed as the fallbacks for the label color and the pressed
            // color.
            this.titleTextColor = res.getColor(titleColor, Color.BLACK);
            this.selectedColor = res.getColor(checkedBgColor, Color.WHITE);
        } catch (Throwable e) {
            // 读取失败时保留默认值
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Puts the switcher back to its close icon and clears any tab selection.
     */
    public void release() {
        updateSwitcherIcon(true);
        tabLayout.clearSelection();
    }

    public PercentTabLayout.Tab getTab(int index) {
        return tabLayout.getTabAt(index);
    }

    public int getTabCount() {
        return tabLayout.getTabCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.keyboard_switcher:
                if (selectedTabIndex >= 0) {
                    StatsLogger.recordCode(12089);
                    if (this.toolsListener != null) {
                        this.toolsListener.onShow();
                    }
                    return;
                }
                handleSwitcherClick();
                break;
            // Back is sent to attachView and delete to detachView, in each case with the clicked
            // view.
            case R.id.rl_toolbar_back:
                if (this.toolsListener != null) {
                    this.toolsListener.attachView(v);
                }
                break;
            case R.id.rl_toolbar_delete:
                if (this.toolsListener != null) {
                    this.toolsListener.detachView(v);
                }
                break;
        }
    }

    /**
     * When the button shows close, a click hides the keyboard; otherwise it calls onShow. Stats
     * and events are logged only when a listener exists, but the icon reset and selection clearing
     * happen either way.
     */
    private void handleSwitcherClick() {
        if (this.toolsListener != null) {
            if (this.switcherCloseState) {
                StatsLogger.recordCode(12088);
                EventLogger.sendNameEvent("keyboard_close", "bar_tool");
                this.toolsListener.onHide();
            } else {
                StatsLogger.recordCode(12089);
                EventLogger.sendNameEvent("keyboard_back", "bar_tool");
                this.toolsListener.onShow();
            }
        }
        updateSwitcherIcon(true);
        // With no default tab, clearing the selection means the next tap on the same tab arrives
        // as a fresh selection.
        if (selectedTabIndex < 0) {
            this.tabLayout.clearSelection();
        }
    }

    /**
     * @param enable true：二级菜单栏显示，false：主工具按钮栏显示
     */
    public void showChildToolbar(boolean enable) {
        // Exactly one of the tab strip and the child toolbar is visible at a time.
        if (enable) {
            tabLayout.setVisibility(GONE);
            childToolbar.setVisibility(VISIBLE);
        } else {
            tabLayout.setVisibility(VISIBLE);
            childToolbar.setVisibility(GONE);
        }
    }

    public void setToolsListener(ToolbarCallback listener) {
        this.toolsListener = listener;
    }

    /**
     * Needs the button and both icons. In switcher mode 1 the icons are null, so
     * switcherCloseState stays true and handleSwitcherClick always takes the hide path.
     */
    private void updateSwitcherIcon(boolean close) {
        if (this.keyboardSwitcher != null && this.switcherCloseIcon != null && this.switcherBackIcon != null) {
            // The icon is changed only when the state actually flips, so repeated calls with the
            // same value do nothing.
            if (this.switcherCloseState != close) {
                this.switcherCloseState = close;
                if (close) {
                    this.keyboardSwitcher.setImageDrawable(this.switcherCloseIcon);
                } else {
                    this.keyboardSwitcher.setImageDrawable(this.switcherBackIcon);
                }
            }
        }
    }

    /**
     * keyboardSwitcher is always assigned by initSwitcher, including in mode 1 where it is hidden.
     */
    public void setEnableRightAction(boolean enabled) {
        this.keyboardSwitcher.setEnabled(enabled);
    }

    public ImageButton getKeyboardSwitcherView() {
        return this.keyboardSwitcher;
    }

    @Override
    public void onTabSelected(PercentTabLayout.Tab tab) {
        // Content tabs switch the button to back. Shuffle and emoji entry switch it to close and,
        // when there is no default tab, clear the selection at once.
        String tag = (String) tab.getTag();
        if (!TextUtils.equals(tag, ResourceUtils.getString(R.string.key_shuffle))
                && !TextUtils.equals(tag, ResourceUtils.getString(R.string.key_emoji_enter))) {
            if (TextUtils.equals(tag, ResourceUtils.getString(R.string.key_toolbox)) && this.toolboxIcon != null) {
                this.toolboxIcon.reset();
            }
            updateSwitcherIcon(false);
        } else {
            updateSwitcherIcon(true);
            if (selectedTabIndex < 0) {
                tabLayout.clearSelection();
            }
            if (TextUtils.equals(tag, ResourceUtils.getString(R.string.key_shuffle))) {
                // Shuffle opens its activity and returns, so the listener never receives a shuffle
                // selection.
                openShuffleActivity();
                return;
            }
        }
        if (this.toolsListener != null) {
            this.toolsListener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(PercentTabLayout.Tab tab) {
        if (this.toolsListener != null) {
            this.toolsListener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(PercentTabLayout.Tab tab) {
        if (selectedTabIndex < 0) {
            handleSwitcherClick();
        }
        if (this.toolsListener != null) {
            this.toolsListener.onTabReselected(tab);
        }
    }

    /**
     * Looks the views up by id again, destroys the tab layout and clears the listener, so later
     * events are not forwarded.
     */
    public void reset() {
        PercentTabLayout tabLayout = (PercentTabLayout) findViewById(R.id.toolsLayout);
        if (tabLayout != null) {
            tabLayout.destroy();
        }
        ChildToolbarView childToolbar = (ChildToolbarView) findViewById(R.id.rl_toolbar_view);
        if (childToolbar != null) {
            childToolbar.reset();
        }
        this.toolsListener = null;
    }
}
