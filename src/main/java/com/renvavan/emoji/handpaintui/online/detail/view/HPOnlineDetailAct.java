/*
 * Shows a single sticker pack taken from StickerHolder.getCurrent as a grid with a header row, and
 * drives its download button from the pack's status. onCreate first passes the PermissionGate
 * checks and a consent check, then builds views, content and listeners, registers with
 * StickerDownloadManager and creates the presenter. Status changes come back through
 * onStatusChanged. updateState writes each status into the pack and restyles the button, so
 * onClick always reads the latest value. onDestroy undoes the registration and clears the held
 * pack unless a guard set skipped.
 */
package com.renvavan.emoji.handpaintui.online.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaintui.online.cache.DownloadListener;
import com.renvavan.emoji.handpaintui.online.cache.StickerDownloadManager;
import com.renvavan.emoji.handpaintui.online.cache.StickerHolder;
import com.renvavan.emoji.handpaintui.online.detail.adapter.StickerDetailAdapter;
import com.renvavan.emoji.handpaintui.online.detail.contract.StickerDetailContract;
import com.renvavan.emoji.handpaintui.online.detail.presenter.StickerDetailPresenter;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.stickers.detail.secondary.widget.GridFooterSpacingDecoration;

public class HPOnlineDetailAct extends BaseActivity implements View.OnClickListener, DownloadListener, StickerDetailContract.View2
{
    /**
     * Set when onCreate leaves early through a guard, so onDestroy skips the teardown of state it
     * never set up.
     */
    private boolean skipped;
    private final boolean active = false;
    private final String placeholderText = "";
    private TitleBar titleBar;
    private RecyclerView stickerList;
    private HandPaintResource stickerPack;
    private StickerDetailAdapter adapter;

    private GridLayoutManager layoutManager;
    private CardView operateContainer;
    private TextView operateTip;
    private StickerDetailContract.Presenter presenter;

    public HPOnlineDetailAct()
    {
    }

    @Override
    public void setPresenter(StickerDetailContract.Presenter presenter)
    {
        attachPresenter(presenter);
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, HPOnlineDetailAct.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        boolean ready = PermissionGate.isReady(getApplicationContext());
        // If either guard rejects the launch, the activity still calls super.onCreate, which
        // Android requires, but it neither sets content nor finishes here.
        if (!PermissionGate.guardActivity(this, getIntent(), ready, getClass().getName()) || !PermissionGate.guardActivityFallback(this, getIntent(), ready, getClass().getName()))
        {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        }

        // Any consent state other than 0 finishes the activity right after super.onCreate.
        if (com.zalrelin.core.FantasyUtils.getConsentState(this) != 0)
        {
            skipped = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);

        stickerPack = StickerHolder.getCurrent();
        // Without a held pack there is nothing to show, so the activity finishes before inflating
        // any layout.
        if (stickerPack == null)
        {
            this.finish();
            return;
        }

        setContentView(R.layout.layout_sticker_detail);
        setStatusBarColor(getResources().getColor(R.color.color_sticker_white));
        initViews();
        initContent();
        initListeners();
        StickerDownloadManager.getInstance().addListener(this);
        // The presenter's constructor calls setPresenter, which stores it through attachPresenter.
        new StickerDetailPresenter(this).start();
    }

    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.sticker_detail_toolbar);
        operateContainer = (CardView) findViewById(R.id.sticker_detail_operate_container);
        operateContainer.setVisibility(View.VISIBLE);
        operateTip = (TextView) findViewById(R.id.sticker_detail_operate_tip);
        stickerList = (RecyclerView) findViewById(R.id.sticker_detail_stickers);

        SimpleItemAnimator sa = (SimpleItemAnimator) stickerList.getItemAnimator();
        // Turns off change animations so a changed item is redrawn in place instead of
        // cross-fading; the cast works with the default item animator.
        sa.setSupportsChangeAnimations(false);
    }

    private void initContent()
    {
        titleBar.setTitle(stickerPack.getTitle());
        // Runs before the adapter exists; it only touches the button views found in initViews.
        updateState(stickerPack.getStatus());

        adapter = new StickerDetailAdapter(this, stickerPack);
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {

            // the header at position 0 takes the whole row
            @Override
            public int getSpanSize(int position)
            {
                // Every tag row takes one of the three columns, matching the three-column cell
                // width computed by StickerItemHolder.
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });

        stickerList.setLayoutManager(layoutManager);
        stickerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        stickerList.setAdapter(adapter);
        stickerList.addItemDecoration(new GridFooterSpacingDecoration(this));
    }

    private void initListeners()
    {
        titleBar.setLeftActionListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HPOnlineDetailAct.this.finish();
            }
        });
        operateContainer.setOnClickListener(this);
    }

    public void attachPresenter(StickerDetailContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy()
    {
        if (skipped)
        {
            super.onDestroy();
            return;
        }

        super.onDestroy();
        // Stops download callbacks to this finished activity and clears the pack held by
        // StickerHolder.
        StickerDownloadManager.getInstance().removeListener(this);
        StickerHolder.clearCurrent();
    }

    @Override
    public void onStatusChanged(long id, int status)
    {
        // Callbacks carry a pack id; only the shown pack's id updates the button.
        if (id == stickerPack.getId())
        {
            updateState(status);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.sticker_detail_operate_container)
        {
            int state = stickerPack.getStatus();
            // Only statuses 1 and 4, the ones showing the initial and retry texts, start a
            // download; taps in other statuses do nothing.
            if (state == 4 || state == 1)
                StickerDownloadManager.getInstance().startDownload(stickerPack);
        }
    }

    private void updateState(int state)
    {
        // Stored first so onClick sees the new status even when it matches no case below; such a
        // status leaves the button's color and text as they were.
        this.stickerPack.setStatus(state);

        switch (state)
        {
            case 2:
                this.operateContainer.setCardBackgroundColor(getResources().getColor(R.color.sticker_download_yellow));
                this.operateTip.setText(getResources().getString(R.string.sticker_downloading));
                break;
            case 3:
                this.operateContainer.setCardBackgroundColor(getResources().getColor(R.color.sticker_download_gray_D9D9D9));
                this.operateTip.setText(getResources().getString(R.string.current_use_theme_title));
                break;
            case 4:
                this.operateContainer.setCardBackgroundColor(getResources().getColor(R.color.sticker_download_red));
                this.operateTip.setText(getResources().getString(R.string.sticker_download_retry));
                break;
            case 1:
                this.operateContainer.setCardBackgroundColor(getResources().getColor(R.color.sticker_download_yellow));
                this.operateTip.setText(getString(R.string.sticker_download_init));
                break;
        }
    }
}
