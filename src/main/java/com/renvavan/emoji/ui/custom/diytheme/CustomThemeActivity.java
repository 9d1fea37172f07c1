/*
 * Lets the user build a custom keyboard theme while a preview updates live. Three pager pages
 * (background, button, font) call the public apply and set methods, which restyle the root
 * keyboard view and the KeyboardDisplayView preview. Preview state is split between those views
 * and DiyThemeManager's shared ThemeConfig, whose opacity, colors, gravity and background color
 * are read back whenever brightness or a key background is applied. onCreate builds the pager
 * adapter before setupPages fills it, and runs setupKeyboard before setupToolBar, which reads the
 * preview's key draw params. Saving snapshots the root view to bitmaps, stores them through
 * DiyThemeManager on a background thread and then opens the local theme screen; leaving with
 * unsaved changes goes through a confirm dialog.
 */
package com.renvavan.emoji.ui.custom.diytheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Task;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.BitmapUtils;
import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.view.weiget.MessageDialog;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.InputMethodStore;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.keyboard.internal.KeyDrawParams;
import com.renvavan.emoji.themenable.util.ViewHelper;
import com.renvavan.emoji.ui.custom.diytheme.adapter.ThemePagerAdapter;
import com.renvavan.emoji.ui.custom.diytheme.appearance.BackgroundFragment;
import com.renvavan.emoji.ui.custom.diytheme.appearance.ButtonFragment;
import com.renvavan.emoji.ui.custom.diytheme.appearance.FontFragment;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeConfig;
import com.renvavan.emoji.ui.custom.diytheme.widget.KeyboardDisplayView;
import com.renvavan.emoji.ui.home.theme.local.view.LocalThemeActivity;
import com.renvavan.emoji.ui.home.widget.CustomViewPager;
import com.renvavan.emoji.ui.toolbar.BombView;
import com.renvavan.emoji.ui.toolbar.ToolBarView;
import com.renvavan.emoji.ui.toolbar.TransitionView;

import org.uma.util.DisplayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomThemeActivity extends BaseActivity
{
    private TitleBar titleBar;
    private MessageDialog exitDialog;
    private View rootKeyboardView;

    private ToolBarView toolBarView;
    private BackgroundFragment backgroundFragment;

    private KeyboardDisplayView keyboardDisplayView;
    private ThemePagerAdapter pagerAdapter;

    /**
     * Source code of the current background, set by applyBackground and sent as "bg_source_l" on
     * save; setupToolBar starts it at 7 for the default gradient.
     */
    private int backgroundSource;
    /**
     * Path given to applyFont; null or empty is reported as "system" when saving.
     */
    private String fontStyle;
    /**
     * Style code of the current key background, set by applyKeyBackground; 0 for the default
     * border.
     */
    private int buttonStyle;

    /**
     * Set once the user accepts the exit dialog, so that the next onBackPressed skips the change
     * check and really leaves.
     */
    private boolean exitConfirmed = false;

    /**
     * True when onCreate returned before building any views; onDestroy then skips resetting
     * DiyThemeManager and the other cleanup.
     */
    private boolean fallbackMode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // If either gate call returns false, only the base onCreate runs and no content view is
        // set. If the consent state is nonzero, the activity finishes at once.
        boolean storedMode = PermissionGate.isReady(getApplicationContext());
        if(!PermissionGate.guardActivity(this, getIntent(), storedMode, getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), storedMode, getClass().getName()))
        {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            return;
        }
        else if (FantasyUtils.getConsentState(this) != 0) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.home_content);
        setContentView(R.layout.act_layout_custom_diytheme);

        titleBar = (TitleBar) findViewById(R.id.rl_title_bar);
        rootKeyboardView = findViewById(R.id.rl_root_keyboard_view);

        toolBarView = (ToolBarView) findViewById(R.id.tool_bar_view);
        keyboardDisplayView = (KeyboardDisplayView) findViewById(R.id.keyboard_view);
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());

        PercentTabLayout tabLayout = (PercentTabLayout) findViewById(R.id.rl_tab_view);
        CustomViewPager contentView = (CustomViewPager) findViewById(R.id.rl_content_view);
        contentView.setScanScroll(false);
        contentView.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(contentView);
        // With three pages, a limit of 3 keeps every page attached instead of destroying pages
        // that go off screen.
        contentView.setOffscreenPageLimit(3);
        contentView.addOnPageChangeListener(pageChangeListener);

        // setupKeyboard must come before setupToolBar, which styles the keys of the keyboard built
        // here.
        setupPages();
        setupKeyboard();
        setupToolBar();
        setupTitleBar();
        // The first page is the background page; it is reported here because the pager does not
        // call onPageSelected for its initial page.
        DiyThemeStats.reportThemeApplied("diy_theme_background");
    }

    private void setupPages()
    {
        Resources res = getResources();

        List<String> titles = new ArrayList<>(3);
        List<Fragment> fragments = new ArrayList<>(3);

        String title_background = res.getString(R.string.custom_theme_background_title);
        String title_button = res.getString(R.string.custom_theme_button_title);
        String title_font = res.getString(R.string.setting_typeface);
        titles.add(title_background);
        titles.add(title_button);
        titles.add(title_font);

        //场景一 标题背景
        if (backgroundFragment == null) {
            backgroundFragment = new BackgroundFragment();
        }
        //场景二 按键
        ButtonFragment buttonFragment = new ButtonFragment();
        //场景三 字体
        FontFragment fontFragment = new FontFragment();

        fragments.add(backgroundFragment);
        fragments.add(buttonFragment);
        fragments.add(fontFragment);
        // The order of both lists fixes the tab positions that onPageSelected checks.
        pagerAdapter.setPages(fragments, titles);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions follow the order of pages in setupPages: 0 background, 1 button, 2
            // font.
            if (position == 0) {
                DiyThemeStats.reportThemeApplied("diy_theme_background");
            } else if (position == 1) {
                DiyThemeStats.reportThemeApplied("diy_theme_button");
            } else if (position == 2) {
                DiyThemeStats.reportThemeApplied("diy_theme_font");
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }
    };

    private void setupTitleBar()
    {
        if (titleBar != null) {
            FrameLayout rightView = (FrameLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_sticker_act_right_view, null, false);
            TextView confirmView = (TextView) rightView.findViewById(R.id.sticker_downloaded_right_text);
            confirmView.setText(R.string.done);
            // The Done button saves the theme and then leaves the screen.
            titleBar.setRightView(rightView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveTheme();
                }
            });
            titleBar.setLeftActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow goes through onBackPressed so that the unsaved-changes check
                    // applies to it too.
                    onBackPressed();
                }
            });
        }
    }

    private void saveTheme()
    {
        Bundle extras = new Bundle();
        final ThemeConfig themeData = DiyThemeManager.getInstance().getThemeData();
        extras.putInt("bg_source_l", backgroundSource);
        extras.putInt("btn_style_l", buttonStyle);
        extras.putString("font_style_s", TextUtils.isEmpty(fontStyle) ? "system" : fontStyle);
        extras.putInt("bg_light_l", themeData.getOpacity());
        extras.putInt("btn_color_l", themeData.getBackgroundColor());
        // The ThemeConfig gravity value is sent as the key transparency, matching its use as the
        // key alpha in applyKeyBackground.
        extras.putInt("btn_transparent_l", themeData.getGravity());
        extras.putInt("font_color_l", themeData.getTextColor());
        DiyThemeStats.reportBundleEvent(extras);

        // The thumbnail draws only the background drawable at the view's size. The wallpaper below
        // captures the whole root view, keys included.
        Drawable background = rootKeyboardView.getBackground();
        final Bitmap thumb = BitmapUtils.drawableToBitmap(background,
                rootKeyboardView.getWidth(), rootKeyboardView.getHeight());
        //保存皮肤壁纸...
        rootKeyboardView.setDrawingCacheEnabled(true);
        rootKeyboardView.buildDrawingCache();
        Bitmap drawingCache = rootKeyboardView.getDrawingCache();
        // Copied before the cache is destroyed so the bitmap stays usable on the background
        // thread. The cache can be null, for example when the view has no size, and then null is
        // saved.
        final Bitmap wallpaper = drawingCache == null ? null : drawingCache.copy(Bitmap.Config.ARGB_8888, false);
        rootKeyboardView.setDrawingCacheEnabled(false);
        rootKeyboardView.destroyDrawingCache();
        // finishTheme runs inside the same background call only after saveTheme returns, so an
        // IOException from saving skips it and the screen stays open.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                DiyThemeManager.getInstance().saveTheme(wallpaper, thumb);
                finishTheme();
                return null;
            }
        });
    }

    private void finishTheme()
    {
        DiyThemeStats.reportThemeApplied("custom_theme");
        DiyThemeStats.reportCustomThemeEvent("diy_custom_theme_finish");

        // Opens the local theme list, then closes this editor.
        Intent data = LocalThemeActivity.createCustomThemeIntent(this);
        startActivity(data);
        finish();
    }

    private void setupKeyboard()
    {
        Resources res = getResources();

        EditorInfo mEditorInfo = new EditorInfo();
        // The preview keyboard is built as if for a plain text field.
        mEditorInfo.inputType = EditorInfo.TYPE_CLASS_TEXT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolBarView.getLayoutParams();
        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.KeyboardTheme_Customize);
        KeyboardLayout.KeyboardBuilder keyboardBuilder = new KeyboardLayout.KeyboardBuilder(context, mEditorInfo);

        int screenHeight = DisplayUtils.getScreenSize(this).y;
        int keyboardWidth = ScreenUtils.getKeyboardWidth(res);
        int keyboardHeight;
        // Above 800 px, sizes come from resources. Otherwise both heights scale from an 800 px
        // base: at 640 px the keyboard gets 640*224/800 = 179 and the tool bar 640*40/800 = 32,
        // using integer division.
        if (screenHeight > 800) {
            keyboardHeight = ScreenUtils.getKeyboardHeight(res);
            params.height = (int) ResourceUtils.getDimension(R.dimen.suggestions_strip_height);
        } else {
            keyboardHeight = screenHeight * 224 / 800;
            params.height = screenHeight * 40 / 800;
        }
        keyboardBuilder.setKeyboardSize(keyboardWidth, keyboardHeight);
        keyboardBuilder.setSubtype(InputMethodStore.getDefaultSubtype());
        keyboardBuilder.setOptions(false, true, true);

        KeyboardLayout keyboard = keyboardBuilder.build();
        // Only the first section of the built keyboard is shown in the preview.
        KeySection section = keyboard.getSection(0);
        keyboardDisplayView.setKeyboard(section);
        // The params object was changed in place above; setting it back applies the new tool bar
        // height.
        toolBarView.setLayoutParams(params);
    }

    private void setupToolBar()
    {
        keyboardDisplayView.setKeyBackground(null);

        KeyDrawParams params = keyboardDisplayView.getKeyDrawParams();
        if (params != null) {
            setKeyColor(Color.WHITE);
            Drawable keyBackground = ResourceUtils.getDrawable(R.drawable.custom_theme_border_big);
            // Default look: white key text, the border drawable as key background (style 0) and a
            // two-stop top-to-bottom gradient background (source 7).
            int[] gradientColor = new int[]{0xffff9153, 0xfffbd031};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColor);
            applyBackground(drawable, 7); //渐变
            applyKeyBackground(keyBackground, 0);
        }
        //ToolBar
        toolBarView.setEnableRightAction(false);
        // Cloned before tinting so the white tint does not reach the drawable the tool bar still
        // holds.
        Drawable keyboardIcon = toolBarView.getKeyboardSwitcherView().getDrawable();
        keyboardIcon = ColorUtils.cloneDrawable(keyboardIcon);
        toolBarView.getKeyboardSwitcherView().setImageDrawable(ColorUtils.tintDrawable(keyboardIcon, Color.WHITE));
        for (int i = 0; i < toolBarView.getTabCount(); i++) {
            PercentTabLayout.Tab tab = toolBarView.getTab(i);
            if (tab.getCustomView() != null) {
                BombView bombView = (BombView) tab.getCustomView().findViewById(R.id.rl_toolbar_icon);
                if (bombView != null) {
                    ImageView imageView = (ImageView) bombView.findViewById(R.id.ivStar);
                    Drawable drawable = ColorUtils.cloneDrawable(imageView.getDrawable());
                    bombView.setImageDrawable(ColorUtils.tintDrawable(drawable, Color.WHITE));
                } else {
                    TransitionView transitionView = (TransitionView) tab.getCustomView().findViewById(R.id.toolbar_icon);
                    if (transitionView != null) {
                        ImageView imageView = (ImageView) transitionView.findViewById(R.id.start_icon);
                        Drawable drawable = ColorUtils.cloneDrawable(imageView.getDrawable());
                        transitionView.showIcon(ColorUtils.tintDrawable(drawable, Color.WHITE), true);
                    }
                }
            }
            // Every tab is disabled, so the preview tool bar does not react to taps.
            tab.getTabView().setEnabled(false);
        }
        // With both backgrounds cleared, the root view's background shows behind the tool bar and
        // the keys.
        ViewHelper.setBackgroundCompat(toolBarView, null);
        ViewHelper.setBackgroundCompat(keyboardDisplayView, null);
    }

    public void applyBackground(Drawable drawable, int src)
    {
        backgroundSource = src;

        if (drawable instanceof GradientDrawable) {
            // Cloned and mutated so the shape and size changes stay off the caller's drawable.
            // Before the first layout pass, the measured size is 0.
            drawable = ColorUtils.cloneDrawable(drawable).mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setSize(rootKeyboardView.getMeasuredWidth(),
                    rootKeyboardView.getMeasuredHeight());
        }
        ViewHelper.setBackgroundCompat(rootKeyboardView, drawable);
        // Brightness is applied again from the stored opacity. For a gradient, this replaces the
        // drawable just set with one rebuilt from the ThemeConfig colors.
        applyBrightness(DiyThemeManager.getInstance().getThemeData().getOpacity());
    }

    /**
     * Progress runs from 0 to 100, and 50 leaves colors unchanged. Gradients are rebuilt from the
     * stored theme colors each time, and bitmaps get a fresh filter, so repeated calls do not
     * stack.
     */
    public void applyBrightness(float progress)
    {
        Drawable drawable = rootKeyboardView.getBackground();
        if (drawable != null) {
            if (drawable instanceof GradientDrawable) {
                int[] themeColor = DiyThemeManager.getInstance().getThemeData().getColors();
                if (themeColor != null) {
                    // A copy, so the shared theme colors stay as they were.
                    int[] sourceColor = Arrays.copyOf(themeColor, themeColor.length);
                    for (int i = 0, N = sourceColor.length; i < N; i++) {
                        float[] hsl = new float[3];
                        android.support.v4.graphics.ColorUtils.colorToHSL(sourceColor[i], hsl);
                        // Lightness moves toward 0 below 50 and toward 1 above 50. At 25, L is
                        // halved (0.6 becomes 0.3); at 75, L moves halfway to 1 (0.6 becomes 0.8).
                        if (progress <= 50) {
                            hsl[2] -= (50 - progress) * hsl[2] / 50;
                        } else {
                            hsl[2] += (50 - (100 - progress)) * (1 - hsl[2]) / 50;
                        }
                        sourceColor[i] = android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
                    }
                    // Two or more colors give a top-to-bottom gradient; a single color gives a
                    // solid fill.
                    if (sourceColor.length > 1) {
                        GradientDrawable gradientDrawable =
                                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, sourceColor);
                        ViewHelper.setBackgroundCompat(rootKeyboardView, gradientDrawable);
                    } else {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(sourceColor[0]);
                        ViewHelper.setBackgroundCompat(rootKeyboardView, gradientDrawable);
                    }
                }
            } else if (drawable instanceof BitmapDrawable)
            {
                ColorMatrix colorMatrix = new ColorMatrix();
                int offset;
                // Offset runs from -255 at 0 to +255 at 100. At 25: -255 + 127.5 = -127.5, and the
                // int cast truncates it to -127. At 75: 255 - 127.5 = 127.5, truncated to 127.
                if (progress <= 50) {
                    offset = (int) (-255 + (255 * progress / 50));
                } else {
                    offset = (int) (255 - (255 * (100 - progress)/ 50));
                }
                // An identity matrix that adds the offset to red, green and blue and leaves alpha
                // alone.
                colorMatrix.set(new float[] {
                        1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0
                });
                // Setting a new filter replaces the previous one on the drawable.
                drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                rootKeyboardView.invalidate();
            }
        }
    }

    /**
     * A single color is used for every part of the keys, including shadow and highlight.
     */
    public void setKeyColor(int keyColor)
    {
        KeyDrawParams keyDrawParams = keyboardDisplayView.getKeyDrawParams();
        if (keyDrawParams != null) {
            keyDrawParams.keyTextColor = keyColor;
            keyDrawParams.keyIconColor = keyColor;
            keyDrawParams.keyHintColor = keyColor;
            keyDrawParams.keyPreviewColor = keyColor;
            keyDrawParams.keyPopupColor = keyColor;
            keyDrawParams.keyLabelColor = keyColor;
            keyDrawParams.keyShadowColor = keyColor;
            keyDrawParams.keyHighlightColor = keyColor;
            keyboardDisplayView.invalidate();
        }
    }

    /**
     * The path is stored only for the save stats; the typeface goes to the preview.
     */
    public void applyFont(Typeface font, String path)
    {
        fontStyle = path;
        KeyDrawParams keyDrawParams = keyboardDisplayView.getKeyDrawParams();
        if (keyDrawParams != null) {
            keyDrawParams.typeface = font;
            keyboardDisplayView.invalidate();
        }
    }

    /**
     * For a gradient drawable, the alpha comes from ThemeConfig gravity and the fill from its
     * background color, where 0 keeps the drawable's own color.
     */
    public void applyKeyBackground(Drawable drawable, int src)
    {
        buttonStyle = src;
        if (drawable != null && drawable instanceof GradientDrawable) {
            drawable.setAlpha(DiyThemeManager.getInstance().getThemeData().getGravity());
            int color = DiyThemeManager.getInstance().getThemeData().getBackgroundColor();
            if (color != 0) {
                ((GradientDrawable)drawable).setColor(color);
            }
        }
        keyboardDisplayView.setKeyBackground(drawable);
    }

    /**
     * Only gradient key backgrounds can be recolored; other drawables are left unchanged.
     */
    public void setKeyBackgroundColor(int color)
    {
        Drawable drawable = keyboardDisplayView.getKeyBackground();
        if (drawable != null && drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setColor(color);
            keyboardDisplayView.invalidate();
        }
    }

    public void setKeyBackgroundAlpha(int alpha)
    {
        Drawable drawable = keyboardDisplayView.getKeyBackground();
        if (drawable != null) {
            drawable.setAlpha(alpha);
            keyboardDisplayView.invalidate();
        }
    }

    private void showExitDialog()
    {
        // Created lazily once, then reused on later back presses.
        if (exitDialog == null) {
            exitDialog = new MessageDialog(this);
            exitDialog.setTitle(R.string.exit_custom_theme_act_hint);
            exitDialog.setOkListener(new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(DialogInterface dialog) {
                    // Marks the exit as confirmed, so the following onBackPressed sees no change
                    // and finishes.
                    exitConfirmed = true;
                    onBackPressed();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the background page, which handles image picks.
        if (backgroundFragment != null) {
            backgroundFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean hasThemeChanged()
    {
        // After the user confirms the exit, the theme is treated as unchanged.
        if (exitConfirmed) {
            return false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String wallpaperPath = SettingsPrefs.getTypefaceFile(sp);

        // Compares a fresh ThemeConfig, with only the wallpaper path set from the stored typeface
        // file path, against the current theme data using ThemeConfig.equals.
        ThemeConfig themeConfig = new ThemeConfig();
        themeConfig.setWallpaperPath(TextUtils.isEmpty(wallpaperPath) ? null : wallpaperPath);
        return !themeConfig.equals(DiyThemeManager.getInstance().getThemeData());
    }

    @Override
    public void onBackPressed() {
        if (hasThemeChanged()) {
            showExitDialog();
        } else {
            DiyThemeStats.reportCustomThemeEvent("diy_custom_theme_back");
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Nothing was set up, so only the base cleanup runs.
        if (fallbackMode) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        // Clears the shared theme state so the next editing session starts from defaults.
        DiyThemeManager.getInstance().reset();
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (pagerAdapter != null) {
            pagerAdapter.releasePages();
        }
    }

}
