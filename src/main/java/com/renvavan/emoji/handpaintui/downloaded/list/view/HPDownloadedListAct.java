/*
 * Lists downloaded hand-paint packages and offers an edit mode for deleting them. On creation it
 * runs launch checks, builds the title bar and list, and has a presenter load the packages, which
 * arrive through showStickers and get a new adapter. The right title button toggles edit mode.
 * Each confirmed delete removes a package at once and records its id, and leaving edit mode posts
 * all recorded ids in one event. Back and the left title action leave edit mode first, with or
 * without a confirmation dialog, and close the screen only when not editing.
 */
package com.renvavan.emoji.handpaintui.downloaded.list.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.weiget.MessageDialog;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaint.storage.HandPaintStorage;
import com.renvavan.emoji.handpaintui.downloaded.detail.view.HPDownloadedDetailActivity;
import com.renvavan.emoji.handpaintui.downloaded.list.adapter.DownloadedListAdapter;
import com.renvavan.emoji.handpaintui.downloaded.list.contract.DownloadedContract;
import com.renvavan.emoji.handpaintui.downloaded.list.listener.ItemActionListener;
import com.renvavan.emoji.handpaintui.downloaded.list.presenter.DownloadedListPresenter;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HPDownloadedListAct extends BaseActivity implements ItemActionListener, DownloadedContract.View2 {
    private TitleBar titleBar;
    private TextView editText;

    private RecyclerView recyclerView;
    private DownloadedListAdapter adapter;
    private MessageDialog dialog;
    private LinearLayout noDataTip;

    private boolean editing;

    private DownloadedContract.Presenter presenter;

    private List<HandPaintPackage> stickers;
    /**
     * Ids deleted in the current edit session; they are posted and cleared each time edit mode
     * ends.
     */
    private List<Long> deletedIds = new ArrayList<>();
    /**
     * Set whenever creation stops before the UI is built, whether by the consent check or by
     * failed launch checks.
     */
    private boolean bypassed;
    private final boolean hasFooter = false;
    private final String emptyText = "";

    @Override
    public void setPresenter(DownloadedContract.Presenter presenter) {
        this.attachPresenter(presenter);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HPDownloadedListAct.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The readiness result is computed once and given to both guard calls, so they judge the
        // same state.
        final boolean gateReady = com.zalrelin.manager.PermissionGate.isReady(getApplicationContext());
        // The UI is built only when both guards return true; with && the fallback guard runs only
        // if the first one passes.
        if(com.zalrelin.manager.PermissionGate.guardActivity(this, getIntent(), gateReady, getClass().getName()) && com.zalrelin.manager.PermissionGate.guardActivityFallback(this, getIntent(), gateReady, getClass().getName())) {
            // With any nonzero consent state, onCreate completes and the activity finishes at once
            // without setting a layout.
            if(com.zalrelin.core.FantasyUtils.getConsentState(this) != 0){ bypassed = true; super.onCreate(savedInstanceState); super.finish(); return; }
            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_sticker_downloaded);
            titleBar = (TitleBar) findViewById(R.id.home_download_layout_toolbar);
            titleBar.setTitle(R.string.sticker_downloaded_title);
            titleBar.setLeftActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true asks for confirmation before leaving edit mode; outside edit
                    // mode the screen finishes.
                    exitEditMode(true);
                }
            });
            setupRightAction();

            noDataTip = (LinearLayout) findViewById(R.id.home_download_layout_no_data_tip);

            recyclerView = (RecyclerView) findViewById(R.id.sticker_download_recycle_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The constructor registers this activity's presenter, and loadStickers calls
            // showStickers directly, so the adapter exists before updateEditState runs.
            DownloadedListPresenter presenter = new DownloadedListPresenter(this);
            presenter.loadStickers();

            // Runs once the list is set so the label and the empty tip match the loaded data;
            // editing is still false here.
            updateEditState();
        } else {
            // Launch checks failed: complete the lifecycle call without building the UI
            bypassed = true;
            super.onCreate(savedInstanceState);
        }
    }

    private void setupRightAction() {
        // The check on an existing right view keeps repeated calls from stacking buttons.
        if (titleBar == null || titleBar.hasRightView()) {
            return;
        }

        FrameLayout rightView = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_sticker_act_right_view, null, false);
        editText = (TextView) rightView.findViewById(R.id.sticker_downloaded_right_text);
        titleBar.setRightView(rightView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isSingleClick()) {
                    // The flag is flipped first; updateEditState may flip it back when there is
                    // nothing to edit.
                    editing = !editing;
                    updateEditState();

                    if (editing) {
                        StatsLogger.recordCode(12458);
                    } else {
                        StatsLogger.recordCode(12459);
                    }
                }
            }
        });
    }

    /**
     * Applies the edit flag to the label, the adapter and the empty tip. Example: with an empty
     * list, tapping edit sets editing true, hasStickersToEdit shows a toast and returns false, and
     * editing goes back to false, so the label keeps its edit text and the tip stays visible.
     */
    private void updateEditState() {
        if (editing) {
            if (hasStickersToEdit()) {
                editText.setText(R.string.done);
            } else {
                editing = false;
            }
        } else {
            editText.setText(R.string.sticker_download_edit);
        }
        // The adapter is null if showStickers never ran.
        if (adapter != null) {
            adapter.setEditMode(editing);
        }
        if (!editing) {
            if(deletedIds == null) {
                deletedIds = new ArrayList<>();
            }
            // The ids are posted before the list is cleared, so each deletion is broadcast exactly
            // once per edit session.
            if(deletedIds.size() > 0) {
                postDeleteEvent();
                // 记录下用户是否删除过手绘
                HandPaintStorage.writeBoolPref(this,
                        "key_sp_is_delete_hp", true);
                deletedIds.clear();
            }
        }

        updateEmptyView();
    }

    /**
     * Shows a toast whenever the list is null or empty, so calling it has a visible effect beyond
     * the result.
     */
    public boolean hasStickersToEdit() {
        if (stickers == null || stickers.size() == 0) {
            ToastUtils.showToast(HPDownloadedListAct.this,
                    getResources().getString(R.string.hand_paint_have_not_download));
            return false;
        }
        return true;
    }

    public void attachPresenter(DownloadedContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDeleteClick(final int position) {
        // The dialog is kept in a field so the OK handler can close it.
        dialog = new MessageDialog(this);
        dialog.setTitleText(String.format(getResources().getString(R.string.sticker_delete_tip), stickers.get(position).getName()));
        dialog.setCancelText(R.string.cancel);
        dialog.setOkText(R.string.selector_delete);
        dialog.setOkListener(new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialogInterface) {
                // The captured position is used for the delete, the id record and the log, so it
                // must still point at the same entry when OK is tapped.
                HandPaintHelper.deletePackage(stickers.get(position).getId(), null);
                if(deletedIds == null) {
                    deletedIds = new ArrayList<>();
                }
                deletedIds.add(stickers.get(position).getId());

                Bundle data = new Bundle();
                data.putString("name_s", "delete_hand_paint");
                data.putString("from_source_s", "local_hand_paint");
                // This field carries the package id as text, not the row index.
                data.putString("position_s", stickers.get(position).getId().intValue()+"");
                EventLogger.sendEvent(67262581, data);

                // Removal comes after every lookup by position, since each of those lookups uses
                // the same index.
                stickers.remove(position);
                dialog.cancel();
                // A full rebind is needed because each row's tag holds its position, which shifts
                // for every row after the removed one.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Copies the boxed ids into a primitive long array for the Bundle; for deletions of ids 5 and
     * 9 the array is {5, 9}.
     */
    private void postDeleteEvent() {
        TagHolder tagHolder = new TagHolder(16);
        Bundle bundle = new Bundle();
        long[] ids = new long[deletedIds.size()];
        for (int i = 0; i < deletedIds.size(); i++) {
            ids[i] = deletedIds.get(i);
        }
        bundle.putLongArray("key_delete_hp_id", ids);
        tagHolder.setData(bundle);
        EventBus.getDefault().post(tagHolder);
    }

    @Override
    public void onItemClick(int position) {
        startActivity(HPDownloadedDetailActivity.newIntent(this, stickers.get(position)));
    }

    @Override
    public void showStickers(List<HandPaintPackage> stickers) {
        // The adapter gets this same list instance, so removals in onDeleteClick show up there
        // after a notify.
        this.stickers = stickers;
        adapter = new DownloadedListAdapter(this, this.stickers, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode without a prompt and closes the screen only when not editing.
        exitEditMode(false);
    }

    private void exitEditMode(boolean showTip) {
        if (editing) {
            if (showTip) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitle(R.string.sticker_exit_edit_tip);
                dialog.setCancelText(R.string.cancel);
                dialog.setOkText(R.string.ok);
                dialog.setOkListener(new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialogInterface) {
                        editing = false;
                        updateEditState();
                        dialogInterface.cancel();
                        StatsLogger.recordCode(12463);
                    }
                });
                dialog.setCancelable(true);
                dialog.show();
            } else {
                editing = false;
                updateEditState();
                StatsLogger.recordCode(12462);
            }
        } else {
            finish();
        }
    }

    /**
     * The no-data tip is hidden while editing and otherwise shown only for a null or empty list.
     */
    private void updateEmptyView() {
        if (editing) {
            noDataTip.setVisibility(View.GONE);
        } else if (stickers == null || stickers.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }
}
