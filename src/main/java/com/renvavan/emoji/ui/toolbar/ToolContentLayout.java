/*
 * Hosts one toolbar panel at a time in a FrameLayout that is always measured to the panel size and
 * is shown or hidden by sliding it vertically by the panel height. switchTo maps a key to content:
 * the toolbox view is inflated once and cached, while the emoji and theme keys trigger an emoji
 * panel or an activity instead of showing a view. showContent swaps in the single child, and
 * slideOut and hideNow take the panel away. The shared hiding flag is set by every show and
 * cleared by every hide, so a slide-out that is still ending cannot remove content that was shown
 * after it started. setInputMethodService must be called before displayPanel or refreshContent,
 * which use the service without a null check.
 */
package com.renvavan.emoji.ui.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.weiget.drawable.TintedBitmapDrawable;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeStats;
import com.renvavan.emoji.ui.home.theme.local.view.LocalThemeActivity;
import com.renvavan.emoji.ui.toolbox.ToolBoxLayout;
import com.renvavan.emoji.ui.toolbox.clipboard.ClipboardView;

import java.util.WeakHashMap;

public class ToolContentLayout extends FrameLayout {

    /**
     * True after any showContent call and false after slideOut or hideNow; the slide-out end
     * listener hides and empties the layout only while it is false.
     */
    private boolean hiding;
    /**
     * Read once in initViews and captured by the slide animators when they are first built, so
     * later changes to the panel height do not reach existing animators.
     */
    private float panelHeight;

    private LayoutInflater inflater;
    private String currentTag;
    private final String toolboxKey = ResourceUtils.getString(R.string.key_toolbox);
    private final String emojiKey = ResourceUtils.getString(R.string.key_emoji_enter);
    private final String themeKey = ResourceUtils.getString(R.string.key_theme);
    /**
     * Weak keys: an entry can vanish once the key string object is no longer referenced elsewhere,
     * and a missing entry only makes switchTo inflate the view again.
     */
    private WeakHashMap<String, View> viewCache = new WeakHashMap<>();

    private LatinIME inputMethodService;

    /**
     * The three animators are built lazily on first use and then reused.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator slideOutAnimator;

    public ToolContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolContentUniformStyle);
    }

    public ToolContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = null;
        // Stays white if reading the style throws.
        int backgroundColor = Color.WHITE;
        try {
            a = context.obtainStyledAttributes(attrs,
                    R.styleable.ToolContentUniform,
                    defStyle,
                    R.style.ToolContentUniform);
            // -1 means no background color was set, and ThemeResources then falls back to white.
            int colorId = a.getResourceId(R.styleable.ToolContentUniform_uniformBackgroundColor, -1);
            backgroundColor = ThemeResources.getInstance().getColor(colorId, Color.WHITE);
        } catch (Throwable e) {
            // keep the default color
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // A transparent panel color is drawn over the keyboard background so the panel still gets
        // an opaque backdrop.
        if (ColorUtils.isTransparent(backgroundColor)) {
            try {
                a = context.obtainStyledAttributes(attrs,
                        R.styleable.KeyboardView, R.attr.keyboardViewStyle, R.style.KeyboardView);
                // If the keyboard background is absent, the flat white one is used.
                int backgroundDrawableId = a.getResourceId(R.styleable.KeyboardView_keyboardBackground, R.drawable.keyboard_background_flat_white);
                Drawable backgroundDrawable = ThemeResources.getInstance().getDrawable(backgroundDrawableId);
                if (backgroundDrawable != null) {
                    if (backgroundDrawable instanceof BitmapDrawable) {
                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setter.
                        if(DeviceUtils.isJellyBeanOrLater()) {
                            setBackground(new TintedBitmapDrawable((BitmapDrawable) backgroundDrawable, backgroundColor));
                        }else {
                            setBackgroundDrawable(new TintedBitmapDrawable((BitmapDrawable) backgroundDrawable, backgroundColor));
                        }
                    } else {
                        // Later layers draw on top, so the color lies over the drawable.
                        setBackgroundDrawable(new LayerDrawable(new Drawable[]{backgroundDrawable, new ColorDrawable(backgroundColor)}));
                    }
                } else {
                    // No drawable could be resolved, so only the color is applied.
                    setBackgroundColor(backgroundColor);
                }
            } catch (Throwable e) {
                setBackgroundColor(backgroundColor);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        } else {
            setBackgroundColor(backgroundColor);
        }

        initViews(context);
    }

    /**
     * show the ToolContentLayout that hosts currentView with the specified view.
     *
     * @param currentView a view whose parent is the ToolContentLayout
     * @param view content to show
     * @param hint hint passed to the input method service
     */
    public static void showFor(View currentView, View view, CharSequence hint) {
        ToolContentLayout.showForAnimated(currentView, view, hint, false);

    }

    /**
     * Does nothing unless currentView is a direct child of a ToolContentLayout. ClipboardView
     * content is flagged so the service shows the clipboard form of the hint.
     */
    public static void showForAnimated(View currentView, View view, CharSequence hint, boolean adjust) {
        ToolContentLayout toolContentLayout = null;
        if (currentView == null
                || null == currentView.getParent()
                || !(currentView.getParent() instanceof ToolContentLayout)) {
            return;
        }
        toolContentLayout = (ToolContentLayout) currentView.getParent();
        if (view instanceof ClipboardView) {
            toolContentLayout.displayPanel(view, hint, true, adjust);
        } else {
            toolContentLayout.displayPanel(view, hint, false, adjust);
        }
    }

    private void initViews(Context context) {
        panelHeight = (float) ScreenUtils.getPanelHeight(ResourceUtils.getResources());
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int screenWidth = ScreenUtils.getPanelWidth(getContext().getResources());
        int screenHeight = ScreenUtils.getPanelHeight(getResources());

        // The measure specs are ignored: the size is always the panel width and height from
        // ScreenUtils.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    public void setInputMethodService(LatinIME inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    public void select(String key) {
        switchTo(key, false);
    }

    /**
     * Logs stats for the three known keys, then resolves content. An empty or unknown key with
     * nothing cached returns without changing the children. The emoji and theme keys are never
     * cached, so each call repeats their action.
     */
    public void switchTo(String key, boolean animated) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.equals(key, toolboxKey)) {
                StatsLogger.recordCode(12090);
                EventLogger.sendNameEvent("tool_box", "bar_tool");
                EventLogger.sendDurationEvent("tool_box", "bar_tool", 0L, 0L);
            } else if (TextUtils.equals(key, emojiKey)) {
                StatsLogger.recordCode(12355);
                EventLogger.sendNameEvent("emoji", "bar_tool");
                EventLogger.sendDurationEvent("emoji", "bar_tool", 0L, 0L);
            } else if (TextUtils.equals(key, themeKey)) {
                StatsLogger.recordCode(13001);
                EventLogger.sendNameEvent("theme", "bar_tool");
                EventLogger.sendDurationEvent("theme", "bar_tool", 0L, 0L);
            }
        }

        // Set before the cache lookup, so it also changes for keys that show nothing here, and
        // refreshContent then finds no view for them.
        currentTag = key;
        View contentView = viewCache.get(key);
        if (contentView == null) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (TextUtils.equals(key, toolboxKey)) {
                // Inflated without a parent; showContent attaches it.
                contentView = inflater.inflate(R.layout.toolbox_layout, null, false);
                ((ToolBoxLayout) contentView).setLatinIME(inputMethodService);
                contentView.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
                viewCache.put(key, contentView);
            } else if (TextUtils.equals(key, emojiKey)) {
                KeyboardController.getInstance().showEmojiPanel();
                return;
            } else if (TextUtils.equals(key, themeKey)) {
                DiyThemeStats.reportLocalThemeSelected("theme");

                try {
                    // Any exception from starting the activity is ignored and nothing is shown.
                    getContext().startActivity(LocalThemeActivity.createFromKeyboardIntent(getContext(), true));
                } catch (Exception e) {
                    //do nothing.
                }
                return;
            } else {
                return;
            }
        }
        showContent(contentView, animated);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    public void showToolBox() {
        switchTo(toolboxKey, true);
        // Safe to cast and dereference only because switchTo has just inflated and cached the
        // toolbox under this key.
        ToolBoxLayout toolBoxLayout = (ToolBoxLayout) viewCache.get(toolboxKey);
        toolBoxLayout.refresh(true);
    }

    private void setContentView(View view) {
        showContent(view, false);
    }

    /**
     * Replaces all children with view. When animated is true the view is attached at once with
     * running animators ended; when it is false the layout slides in if hidden, or fades the view
     * in if already visible.
     */
    private void showContent(View view, boolean animated) {
        // Set before the null check, so even a null view stops a pending slide-out end from hiding
        // the current content.
        hiding = true;
        if (view == null) {
            return;
        }
        try {
            // A view can have only one parent, so it is detached first; removeAllViews then leaves
            // it as the sole child.
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
            removeAllViews();
        } catch (Exception e) {

        }
        if (animated) {
            cancelAnimations();
            addView(view);
            if (this.getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            // A negative translation means the layout is still partly slid up; it is snapped back
            // to 0.
            if (ViewCompat.getTranslationY(this) < 0) {
                ViewCompat.setTranslationY(this, 0);
            }
        } else {
            if (this.getVisibility() != View.VISIBLE) {
                slideIn(view);
            } else {
                addView(view);
                fadeIn(view);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void fadeIn(View view) {
        if (view == null) {
            return;
        }

        // end() jumps the slide-out to its final value and runs its end listener; hiding is true
        // by now, so that listener leaves the content in place.
        if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.end();
        }

        if (fadeInAnimator == null) {
            // Built against the first faded view and retargeted on later calls.
            fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeInAnimator.setInterpolator(new AccelerateInterpolator());
            fadeInAnimator.setDuration(500);
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Ending a slide-out leaves the layout at -panelHeight, so the translation is
                    // reset once the 500 ms fade finishes.
                    ViewCompat.setTranslationY(ToolContentLayout.this, 0);
                }
            });
        } else {
            if (fadeInAnimator.isRunning()) {
                fadeInAnimator.end();
            }
            fadeInAnimator.setTarget(view);
        }

        fadeInAnimator.start();
    }

    private void slideIn(View view) {
        if (slideInAnimator == null) {
            // Moves the layout from one panel height above its rest position down to 0 in 300 ms;
            // for example, a 600 px panel starts at -600.
            slideInAnimator = ObjectAnimator.ofFloat(this, "translationY", -panelHeight, 0);
            slideInAnimator.setInterpolator(new DecelerateInterpolator());
            slideInAnimator.setDuration(300);
        }

        if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.end();
        }

        // Any slide-in still running is pushed to its final value before the child is added and
        // the animator restarts.
        slideInAnimator.end();
        addView(view);
        setVisibility(VISIBLE);
        slideInAnimator.start();
    }

    /**
     * Slides the layout up by the panel height in 300 ms. Any running slide-out is ended first so
     * the new one restarts from 0, and any slide-in is ended so both do not drive translationY at
     * once.
     */
    public void slideOut() {
        hiding = false;
        if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.end();
        }

        if (slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -panelHeight);
            slideOutAnimator.setInterpolator(new DecelerateInterpolator());
            slideOutAnimator.setDuration(300);
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Skipped if a show happened meanwhile (hiding true) or if the layout is not
                    // on screen.
                    if (!hiding && isShown()) {
                        setVisibility(View.GONE);
                        removeAllViews();
                    }
                }
            });
        }

        if (slideInAnimator != null && slideInAnimator.isRunning()) {
            slideInAnimator.end();
        }

        slideOutAnimator.start();
    }

    /**
     * Hides without animation. The exact comparison skips the work when the translation already
     * equals -panelHeight, the value a finished slideOut or an earlier hideNow leaves behind.
     */
    public void hideNow() {
        hiding = false;
        float currentY = ViewCompat.getTranslationY(this);
        if (-panelHeight != currentY) {
            ViewCompat.setTranslationY(this, -panelHeight);
            setVisibility(View.GONE);
            removeAllViews();
        }
    }

    /**
     * Uses end() rather than cancel(), so each animator lands on its final value and its end
     * listener runs.
     */
    private void cancelAnimations() {
        if (slideInAnimator != null && slideInAnimator.isRunning()) {
            slideInAnimator.end();
        }

        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.end();
        }

        if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cached views are dropped so they are not kept across attachments.
        clearViewCache();
        cancelAnimations();
        // The animator and its listener are dropped so a run cannot hide a detached view; the next
        // slideOut builds a new one.
        if (slideOutAnimator != null) {
            // The listener is removed so a later run cannot hide this view once it is detached;
            // the next slideOut builds a new animator.
            slideOutAnimator.removeAllListeners();
            slideOutAnimator = null;
        }
    }

    public void displayPanel(View panelView, CharSequence panelHint, boolean isClipboard, boolean animated) {
        // The hint is updated before the content is swapped in.
        inputMethodService.showPanelHint(panelHint, isClipboard);
        showContent(panelView, animated);
    }

    public void refreshContent() {
        inputMethodService.clearPanelHint();
        // Shows the cached view for the last key. If there is none, showContent only sets hiding
        // and returns.
        setContentView(viewCache.get(currentTag));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so this also runs when a parent is hidden. Ending the
        // animators here keeps them from acting on a hidden layout.
        if (visibility == GONE) {
            cancelAnimations();
            if (inputMethodService != null) {
                inputMethodService.clearPanelHint();
            }
        }
    }

    public void clearViews() {
        // Has the same effect as clearViewCache.
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
