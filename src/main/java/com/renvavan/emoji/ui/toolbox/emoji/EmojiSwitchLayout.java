/*
 * Hosts the horizontal list of emoji themes and one optional native ad inside a frame. The
 * constructor builds the adapter, hands it the style's highlight color and only then attaches it
 * to the list, so every row is created with that color. Items load only after consent for
 * "feature_shop" is granted: the list is fetched off the calling thread, set on the adapter, and
 * then one ad is requested and inserted just after the first visible row. Detaching the view
 * releases the list manager and drops the ad listener.
 */
package com.renvavan.emoji.ui.toolbox.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import bolts.Continuation;
import bolts.Task;

import com.zalrelin.manager.ConsentCallback;
import com.zalrelin.manager.ConsentManager;
import com.zalrelin.manager.api.ModuleBuilder;
import com.renvavan.emoji.ad.EmojiSwitchAdHelper;
import com.renvavan.emoji.ad.NativeAdsListener;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.LogUtils;
import com.renvavan.emoji.repository.EmojiListManager;
import com.renvavan.emoji.repository.ThemeSettings;
import com.renvavan.emoji.ui.theme.BaseThemeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;

public class EmojiSwitchLayout extends FrameLayout {
    private static final String TAG = LogUtils.simpleNameOf("EmojiSwitchLayout", EmojiSwitchLayout.class);

    private EmojiSwitchAdapter adapter;
    private LinearLayoutManager layoutManager;

    public EmojiSwitchLayout(Context context, AttributeSet attrs) {
        // Uses the toolContentUniformStyle theme attribute as the default style.
        this(context, attrs, R.attr.toolContentUniformStyle);
    }

    public EmojiSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) AppApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new EmojiSwitchAdapter(inflater);
        // Must run before setupView, so the icon color and checked icon exist before the list
        // creates any rows.
        applyStyleAttributes(context, attrs, defStyleAttr);
        setupView(inflater);
        // A rejection does nothing, so the list stays empty and no ad is requested.
        ConsentManager.requestConsent(getContext(), "feature_shop", new ConsentCallback() {
            @Override
            protected void onAgreed(boolean showDialog, ArrayList<ModuleBuilder> consentedModules) {
                loadEmojiItems();
            }

            @Override
            protected void onRejected(boolean showDialog, ArrayList<ModuleBuilder> rejectedModules) {

            }
        });
    }

    private void setupView(LayoutInflater inflater) {
        inflater.inflate(R.layout.theme_switch_content, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Cleared every time this view is built.
        ThemeSettings.getInstance().setShowHotPoint(false);
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attrArray = null;
        try {
            // R.style.ToolContentUniform supplies the values when neither the XML attributes nor
            // the theme attribute set them.
            attrArray = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,
                    defStyleAttr, R.style.ToolContentUniform);
            // If the highlight color resource is missing, -1 is passed through as the key.
            int highlightColorKey = attrArray.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
            adapter.setIconColor(ThemeResources.getInstance().getColor(highlightColorKey, -1));
        } catch (Throwable ignored) {
            // Ignore style lookup failures
        } finally {
            // Null when obtainStyledAttributes itself threw, since then there is nothing to
            // recycle.
            if (null != attrArray) {
                attrArray.recycle();
            }
        }
    }

    /**
     * The list is fetched off the calling thread through Task, and the result is handled on the
     * executor Task.UI_THREAD_EXECUTOR. The ad is requested only after a non-null list has been set, so its insert
     * position refers to real items.
     */
    private void loadEmojiItems() {
        Task.callInBackground(new Callable<List<BaseThemeBean>>() {
            @Override
            public List<BaseThemeBean> call() throws Exception {
                return EmojiListManager.getInstance().getEmojiList();
            }
        }).continueWith(new Continuation<List<BaseThemeBean>, Void>() {
            @Override
            public Void then(Task<List<BaseThemeBean>> task) {
                // A null result sets no items and requests no ad.
                if (task.getResult() != null) {
                    adapter.setItems(task.getResult());
                    loadNativeAd();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadNativeAd() {
        final EmojiSwitchAdHelper adHelper = EmojiSwitchAdHelper.getInstance();
        // Replaces any listener already on the shared helper, so only the most recent layout
        // receives the ads.
        adHelper.setListener(new NativeAdsListener() {
            @Override
            public void onAdsLoaded(List<BaseNativeAd3> nativeAd3s) {
                // Ads that arrive while the view is not shown are dropped, and no holder is made
                // for them.
                if (!isShown()) {
                    return;
                }
                if (!nativeAd3s.isEmpty()) {
                    // Only the first ad of the batch is used.
                    BaseNativeAd3 nativeAd = nativeAd3s.iterator().next();
                    BaseNativeAd2 ad = nativeAd.getAd();
                    // An ad with no icon url is not shown, and the helper is released.
                    if (ad == null || ad.getIconImage() == null || TextUtils.isEmpty(ad.getIconImage().getUrl())) {
                        adHelper.release();
                    } else {
                        NativeAdHolder nativeAdHolder = new NativeAdHolder();
                        nativeAdHolder.setNativeAd(nativeAd);
                        // findFirstVisibleItemPosition returns -1 when no row is visible, so the
                        // ad then goes in at 0; with row 4 first on screen it goes in at 5.
                        adapter.insertItem(layoutManager.findFirstVisibleItemPosition() + 1, nativeAdHolder);
                    }
                }
            }
        });
        adHelper.loadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        EmojiListManager.getInstance().release();
        // Clearing the listener keeps a late ad callback from inserting into this detached view's
        // adapter.
        EmojiSwitchAdHelper.getInstance().setListener(null);
        super.onDetachedFromWindow();
    }

}
