/*
 * Screen that lists the stickers of one downloaded hand-paint package. onCreate runs launch and
 * consent checks, takes the package from the intent or from saved state, and then builds a
 * three-column grid whose first row is a full-width header. Choosing a sticker stores it and hands
 * its copied image to the share launcher. A later matching activity result logs where the image
 * was sent.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaintui.downloaded.detail.adapter.StickerAdapter;
import com.renvavan.emoji.handpaintui.downloaded.detail.contract.DetailContract;
import com.renvavan.emoji.handpaintui.downloaded.detail.listener.StickerSelectListener;
import com.renvavan.emoji.handpaintui.downloaded.detail.presenter.DetailPresenter;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.stickers.share.ShareAppLauncher;
import com.renvavan.emoji.stickers.detail.primary.widget.GridSpacingDecoration;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;

public class HPDownloadedDetailActivity extends BaseActivity implements DetailContract.View2,
                                                                        StickerSelectListener {

    /**
     * Key for the serialized package, used both as an intent extra and in saved state: newIntent
     * and onSaveInstanceState write it, and onCreate reads it.
     */
    private static final String HP_PACKAGE = "key_hp_package";

    private DetailContract.Presenter presenter;

    private HandPaint selectedSticker;
    private TitleBar titleBar;
    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;

    private HandPaintPackage stickerPackage;

    /**
     * Set when onCreate stops early, which leaves the title bar, the list and the package null.
     */
    private boolean checkFailed;

    @Override
    public void setPresenter(DetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public static Intent newIntent(Context context, HandPaintPackage stickerPackage) {
        Intent intent = new Intent(context, HPDownloadedDetailActivity.class);
        intent.putExtra(HP_PACKAGE, stickerPackage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean ready = PermissionGate.isReady(getApplicationContext());
        // leave the activity empty when the launch checks reject it
        if (!PermissionGate.guardActivity(this, getIntent(), ready, getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), ready, getClass().getName())) {
            checkFailed = true;
            super.onCreate(savedInstanceState);
            return;
        }
        // Any nonzero consent state finishes the activity before any content is set.
        if (FantasyUtils.getConsentState(this) != 0) {
            checkFailed = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // The intent supplies the package on first creation, and saved state supplies it after
        // recreation.
        if (savedInstanceState == null) {
            stickerPackage = (HandPaintPackage) getIntent().getSerializableExtra(HP_PACKAGE);
        } else {
            stickerPackage = (HandPaintPackage) savedInstanceState.get(HP_PACKAGE);
        }
        // A missing package finishes the activity at once, before any layout is inflated.
        if (stickerPackage == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_sticker_detail);
        setStatusBarColor(getResources().getColor(R.color.color_sticker_white));
        // Building the presenter calls setPresenter on this activity. findViews must run before
        // setupRecyclerView, which uses titleBar and stickerList.
        new DetailPresenter(this).start();
        findViews();
        setupRecyclerView();
        setupBackAction();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(HP_PACKAGE, stickerPackage);
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.sticker_detail_toolbar);
        stickerList = (RecyclerView) findViewById(R.id.sticker_detail_stickers);
        ((SimpleItemAnimator) stickerList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setupRecyclerView() {
        titleBar.setTitle(stickerPackage.getName());
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerPackage, this);
        // The span count of 3 matches the three-per-row cell width computed in StickerViewHolder.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header spans the whole row
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        stickerList.setLayoutManager(layoutManager);
        stickerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        stickerList.setAdapter(stickerAdapter);
        stickerList.addItemDecoration(new GridSpacingDecoration(this));
    }

    private void setupBackAction() {
        titleBar.setLeftActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (checkFailed) { super.onDestroy(); return; }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs only when a sticker was chosen in this activity instance. selectedSticker is not
        // saved, so it is null after recreation.
        if (requestCode == 272 && resultCode == RESULT_OK && selectedSticker != null) {
            String packageName = data.getStringExtra("callback_package_name_key");
            Bundle bundle = new Bundle();
            bundle.putString("from_source_s", "home_sticker");
            // Example: category 7 and id 42 give the source id 7_42.
            bundle.putString("source_id_s", selectedSticker.getCategoryId() + "_" + selectedSticker.getId());
            bundle.putString("file_type_s", "sticker");
            // An empty or absent callback package name is logged as more.
            bundle.putString("to_destination_s", TextUtils.isEmpty(packageName) ? "more" : packageName);
            EventLogger.sendBundle(bundle);
        }
    }

    @Override
    public void onSelected(HandPaint sticker) {
        // Kept so onActivityResult can build its log entry. The image path is already the copied
        // one set by StickerViewHolder.
        selectedSticker = sticker;
        ShareAppLauncher.launch(this, sticker.getImagePath());
        StatsLogger.recordCode(12460);
    }

}
