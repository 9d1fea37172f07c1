/*
 * Lists local keyboard themes in a two-column grid and serves as both the presenter's view and the
 * adapter's controller. onCreate runs permission and consent gates first, and only if they pass
 * does it build the ad, handler, views and presenter. The presenter's constructor registers itself
 * back through setPresenter. Themes reload on every onResume. A bottom text box, inflated from a
 * ViewStub, is shown and hidden through delayed handler messages that swap it with the floating
 * button. Leaving after entering from the keyboard or the custom theme flow also opens the home
 * screen.
 */
package com.renvavan.emoji.ui.home.theme.local.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.dalrarel.shuffle.RandomFbAdsActivity;
import com.dalrarel.shuffle.ShuffleImageLoader;
import com.dalrarel.shuffle.widget.ShuffleView;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.WeakHandler;
import com.eltalor.common.view.weiget.FloatingActionButton;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.ad.interstitial.InterstitialLoader;
import com.renvavan.emoji.common.config.ads.NativeAdsSwitchConfig;
import com.renvavan.emoji.common.util.AppUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.repository.AppContext;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.home.theme.local.adapter.ThemeAdapter;
import com.renvavan.emoji.ui.home.theme.local.contract.ThemeContract;
import com.renvavan.emoji.ui.home.theme.local.controller.ThemeController;
import com.renvavan.emoji.ui.home.theme.local.presenter.LocalThemeListPresenter;
import com.renvavan.emoji.ui.theme.LocalThemeBean;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeActivity extends BaseActivity implements View.OnClickListener,
        WeakHandler.Callback2, ThemeContract.ThemeView, ThemeController {
    /**
     * True when onCreate returned early. onDestroy then skips teardown of objects that were never
     * created.
     */
    private boolean launchBlocked;

    private static final String IS_FROM_INDEX = "key_is_from_index";
    private static final String IS_FROM_KEYBOARD = "key_is_from_keyboard";
    private static final String IS_FROM_CUSTOM_THEME = "key_is_from_custom_theme";

    private final boolean debug = false;
    private final String tag = "";
    private final int msgShowInput = 1;
    private final int msgShowFab = 2;

    private ThemeContract.ThemePresenter presenter;

    private ViewStub bottomEditStub;
    private FloatingActionButton fab;
    private ThemeAdapter adapter;
    private View bottomEditRoot;
    private EditText editText;

    private boolean bottomEditInflated;
    private boolean keyboardVisible;
    private WeakHandler handler;
    private boolean fromIndex;
    private boolean fromKeyboard;
    private boolean fromCustomTheme;
    public InterstitialLoader interstitialAd;
    private boolean started;
    private ShuffleView shuffleView;

    @Override
    public void setPresenter(ThemeContract.ThemePresenter presenter) {
        this.setThemePresenter( presenter );
    }

    /**
     * Starting an activity from a non-Activity context, such as a service, needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent createFromIndexIntent( Context ctx, boolean fromIndex ) {
        Intent intent = new Intent( ctx, LocalThemeActivity.class );
        intent.putExtra( IS_FROM_INDEX, fromIndex );
        if( !(ctx instanceof Activity) ){
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        }
        return intent;
    }

    /**
     * 键盘上入口使用的 intent
     */
    public static Intent createFromKeyboardIntent( Context ctx, boolean fromKeyboard ){
        // Follows the same flag rule as createFromIndexIntent, and sets only the keyboard extra.
        Intent intent = new Intent( ctx, LocalThemeActivity.class );
        intent.putExtra( IS_FROM_KEYBOARD, fromKeyboard );
        if( !(ctx instanceof Activity) ){
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        }
        return intent;
    }

    /**
     * 自定义主题使用的 intent
     */
    public static Intent createCustomThemeIntent( Context ctx ) {
        // Also sets the index extra, so isFromIndex returns true. No NEW_TASK flag is added, so
        // callers must pass an Activity context.
        Intent intent = new Intent( ctx, LocalThemeActivity.class );
        intent.putExtra( IS_FROM_CUSTOM_THEME, true );
        intent.putExtra( IS_FROM_INDEX, true );
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If either permission guard returns false, the launch is marked blocked and setup stops;
        // this method does not call finish on that path. A nonzero consent state also blocks the
        // launch, and that path does finish the activity.
        boolean permissionReady = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), permissionReady, getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), permissionReady, getClass().getName())) {
            launchBlocked = true;
            super.onCreate(savedInstanceState);
            return;
        }
        if (FantasyUtils.getConsentState(this) != 0) {
            launchBlocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        // The handler and intent extras are ready before showInputIfRequested may inflate the
        // input box. initShuffle relies on shuffleView, which initViews sets.
        super.onCreate(savedInstanceState);
        Long ti = System.currentTimeMillis();

        setStatusBarColor( R.color.home_content );
        setContentView(R.layout.act_local_theme);
        initAd();
        handler = new WeakHandler(this);
        readIntentExtras();
        initViews();

        // The presenter is kept through setPresenter, which its constructor calls, so the local
        // variable is not stored. Themes load in onResume, not here.
        ThemeContract.ThemePresenter themePresenter = new LocalThemeListPresenter( this );
        themePresenter.start();

        showInputIfRequested();

       StatsLogger.recordCode( 12997 );
        initShuffle();
    }

    private void initAd(){
        interstitialAd = new InterstitialLoader( getApplicationContext(), 23, "LK-EnterDownloadTheme-Inter-0023" );
        interstitialAd.setListener(new InterstitialLoader.Listener() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                // The interstitial is shown only between onStart and onStop; an ad that finishes
                // loading while the activity is stopped is not shown.
                if( interstitialAd != null && started){
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void initShuffle(){
        // shuffleView is set only when the native-ad primary switch was on during initViews.
        if( shuffleView != null ) {
            ShuffleImageLoader shuffleImageLoader = new ShuffleImageLoader( getApplicationContext() );
            shuffleImageLoader.loadShuffleImage( shuffleView, R.drawable.shuffle_default_gif, true );
        }
    }

    public void resumeShuffle(){
        if( shuffleView != null ){
            shuffleView.startIconGif();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes readIntentExtras read the new extras instead of those of the launch
        // intent.
        setIntent( intent );
        readIntentExtras();
        showInputIfRequested();
    }

    private void readIntentExtras(){
        Intent i = getIntent();
        if( i != null ){
            // Missing extras read as false, so a plain intent matches none of the entry sources.
            fromIndex = i.getBooleanExtra( IS_FROM_INDEX, false );
            fromKeyboard = i.getBooleanExtra( IS_FROM_KEYBOARD, false );
            fromCustomTheme = i.getBooleanExtra( IS_FROM_CUSTOM_THEME, false );
        }
    }

    private void initViews() {
        TitleBar toolbar = findViewById(R.id.theme_download_layout_toolbar);
        toolbar.setLeftActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new ThemeAdapter( this, null, this );

        RecyclerView listView = findViewById(R.id.theme_download_rl_list);
        listView.addItemDecoration( new ThemeItemDecoration( adapter ) );

        final GridLayoutManager layoutManager = new GridLayoutManager( this, 2, GridLayoutManager.VERTICAL, false );
        listView.setLayoutManager( layoutManager );
        // Touching the list hides the input box. Returning false leaves the touch for scrolling
        // and item clicks.
        listView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setKeyboardVisible( false );
                return false;
            }
        });

        // With two spans, a static item takes both columns and each theme takes one.
        layoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 特殊项占满整行
                return adapter.isStaticItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        listView.setAdapter( adapter );

        fab = findViewById(R.id.theme_download_rl_fab_but);
        fab.setEnableIconOffset(true);
        fab.setImageResource(R.drawable.icon_keyboard);
        fab.setOnClickListener(this);

        bottomEditStub = findViewById(R.id.act_local_theme_bottom_edittext_layout);
        // A ViewStub inflates only once. The listener records that, wires the close button, finds
        // the box views and shows the box; later opens go through setKeyboardVisible.
        bottomEditStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                bottomEditInflated = true;
                View btn = inflated.findViewById(R.id.btn_close_kbd);
                btn.setOnClickListener(LocalThemeActivity.this);
                bottomEditRoot = findViewById(R.id.stub_root_view);
                editText = inflated.findViewById(R.id.edit_text);
                setKeyboardVisible(true);
            }
        });
        if( NativeAdsSwitchConfig.getInstance().isPrimarySwitchOn() ) {
            shuffleView = findViewById( R.id.shuffle_box );
            shuffleView.setVisibility( View.VISIBLE );
            shuffleView.setOnClickListener( this );
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks that isSingleClick rejects are dropped.
        if (!ClickUtils.isSingleClick()) return;

        int id = v.getId();

        switch (id) {
            case R.id.theme_download_rl_fab_but:
                // The floating button opens the input box through scrollToTop, and only while the
                // box is hidden.
                if( !keyboardVisible ){
                    scrollToTop();
                }
                break;
            case R.id.btn_close_kbd:
                setKeyboardVisible(false);
                break;
            case R.id.shuffle_box:
                // A failure to start the shuffle screen is ignored.
                try {
                    startActivity(new Intent(this, RandomFbAdsActivity.class));
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hiding the input box before pausing closes the soft keyboard and brings back the
        // floating button.
        setKeyboardVisible(false);
        super.onPause();
    }

    @Override
    protected void onStart(){
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume(){
        // Reloads on every resume so changes made elsewhere appear. presenter is null when the
        // launch was blocked.
        if( presenter != null ){
            presenter.loadThemes();
        }
        super.onResume();
        resumeShuffle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy(){
        if (launchBlocked) {
            super.onDestroy();
            return;
        }
        // Presenter release clears its view reference, so late background results are dropped.
        // clearInputMethodViewRefs runs after super.onDestroy.
        if( handler != null ){
            handler.release();
        }
        if( adapter != null ){
            adapter.loadAd();
        }
        if( interstitialAd != null ){
            interstitialAd.release();
        }
        if( presenter != null ){
            presenter.release();
        }
        super.onDestroy();
        AppUtils.clearInputMethodViewRefs( this );
    }

    private void setKeyboardVisible( boolean visible ){
        // Does nothing if the state already matches or the activity is finishing. Showing hides
        // the button and posts message 1 after 100 ms, and removeMessages keeps only one such
        // message pending. Hiding acts only when the box is visible: it clears the text, hides the
        // soft keyboard and the box, then posts message 2 to restore the button. keyboardVisible
        // becomes false even when nothing was visible.
        if( keyboardVisible == visible || isFinishing() ) return;
        keyboardVisible = visible;
        if( visible ){
            fab.setVisibility( View.GONE );
            handler.removeMessages( 1 );
            handler.sendMessageDelayed(handler.obtainMessage( 1 ), 100 );
        } else {
            if( bottomEditRoot != null && bottomEditRoot.getVisibility() == View.VISIBLE ){
                InputMethodManager imm = (InputMethodManager) AppContext.getEmojiContext().getSystemService( Context.INPUT_METHOD_SERVICE );
                if (imm != null && editText != null) {
                    try {
                        editText.setText("");
                    } catch (Exception e){
                    }
                    imm.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
                }
                bottomEditRoot.setVisibility( View.GONE );
                handler.removeMessages( 2 );
                handler.sendMessageDelayed(handler.obtainMessage( 2 ), 100);
            }
        }
    }

    public void setThemePresenter( ThemeContract.ThemePresenter presenter ){
        this.presenter = presenter;
    }

    @Override
    public void showThemes( List<LocalThemeBean> recommendThemeList, List<LocalThemeBean> customThemeList ) {
        // Glide's memory cache is cleared before the lists are swapped. A null recommended list
        // becomes empty, while a null custom list is passed on unchanged.
        Glide.get( this ).clearMemory();
        if( recommendThemeList == null ) {
            recommendThemeList = new ArrayList<>();
        }
        if( adapter != null ) {
            adapter.updateThemes( recommendThemeList, customThemeList );
        }
    }

    @Override
    public View getListView() {
        // Returns the window's root view, not the grid. The presenter uses it as a context source
        // and as the popup anchor.
        return getWindow().getDecorView().getRootView();
    }

    @Override
    public void setScrollPosition(int pos) {
        // Refreshes the one adapter item at the given position.
        if( adapter != null ){
            adapter.notifyItemChanged( pos );
        }
    }

    @Override
    public void scrollToTop() {
        // This opens the input box. The first call inflates the stub, whose listener shows the
        // box; later calls show it directly.
        if( !bottomEditInflated ){
            bottomEditStub.inflate();
        } else {
            setKeyboardVisible(true);
        }
    }

    @Override
    public void refreshThemes() {
        if( adapter != null ){
            adapter.notifyDataSetChanged();
        }
    }

    private void showInputIfRequested(){
        if( fromCustomTheme ){
            scrollToTop();
        }
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public int getCurrentIndex() {
        // Needs presenter to be set, which happens in onCreate.
        return presenter.getCurrentThemeId();
    }

    @Override
    public void onThemeSelected(LocalThemeBean bean) {
        // The input box is hidden before the preview popup opens.
        setKeyboardVisible(false);
        presenter.onThemeSelected(bean);
    }

    @Override
    public boolean isFromIndex() {
        return fromIndex;
    }

    @Override
    public void onMessage( Message msg ){
        // Message 1 is posted only by setKeyboardVisible(true), which runs after the stub has
        // inflated and bottomEditRoot has been assigned. toggleSoftInput flips the soft keyboard's
        // state rather than forcing it on.
        if( msg.what == 1){
            bottomEditRoot.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            if( imm != null ){
                imm.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS );
                if( editText != null ) {
                    editText.requestFocus();
                }
            }
        } else if( msg.what == 2){
            // Message 2 brings the floating button back after the input box hides.
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ){
        // Touches that no child view consumes hide the input box.
        setKeyboardVisible( false );
        return super.onTouchEvent( event );
    }

    @Override
    public void onBackPressed() {
        // Home is started first, then the default back handling runs; if super.onBackPressed
        // throws, finish is called directly.
        returnToHome();
        try{
            super.onBackPressed();
        }catch (Exception e){
            finish();
        }
    }

    /**
     * 从键盘或自定义主题进入时，退出返回首页
     */
    private void returnToHome() {
        System.gc();
        // A failure to start home is ignored, so back navigation still goes ahead.
        if (fromCustomTheme || fromKeyboard) {
            try {
                startActivity( HomeActivity.createThemeTabIntent( this, "my_theme" ) );
            }catch (Exception e){
            }
        }
    }

}
