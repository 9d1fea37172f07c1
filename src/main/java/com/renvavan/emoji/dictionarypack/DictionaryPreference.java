/*
 * Shows one downloadable word list as a settings row and turns taps into download, cancel and
 * delete requests. The status (AVAILABLE to DELETING) picks the summary text and decides whether
 * the progress bar takes the summary's place. Through sStatusMap it also sets the state and tap
 * action of the row's ButtonSwitcher. The shared DictionaryStore keeps which key is selected, with
 * the status seen at selection, and a cached row view. Tapping a row selects or clears it, and
 * tapping the switcher runs the action for the current status, which updates the pending mark in
 * DictionaryDatabase, calls DictionaryUtils and moves the status on.
 */
package com.renvavan.emoji.dictionarypack;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.emoji.input.R;

import java.util.Locale;

public final class DictionaryPreference extends Preference {
    final Context context;
    final String wordListId;
    public final int version;
    
    public final String key;
    private final int maxProgress;
    public final Locale locale;
    public final String title;
    private final DictionaryStore store;
    /**
     * Starts at 0, which matches no constant, so the constructor's setStatus call takes effect for
     * any of the five statuses.
     */
    private int status;

    private final static String TAG = "s";
    public final static int AVAILABLE = 1;
    public final static int DOWNLOADING = 2;
    public final static int INSTALLED = 3;
    public final static int DISABLED = 4;
    public final static int DELETING = 5;

    public DictionaryPreference(Context context, DictionaryStore store, String wordListId, String key, int version, Locale locale,
            String title, int status, int maxProgress) {
        super(context, null);
        this.context = context;
        this.store = store;
        this.wordListId = wordListId;
        this.version = version;
        this.key = key;
        this.maxProgress = maxProgress;
        this.locale = locale;
        this.title = title;
        // The layout must contain the progress bar, summary and switcher ids that onBindView looks
        // up.
        setLayoutResource(R.layout.dictionary_line);
        setTitle(title);
        setStatus(status);
        setKey(key);
    }

    public void setStatus(int status) {
        // The early return leaves the summary alone when nothing changed, so a status of 0 given
        // to the constructor sets no summary at all.
        if (status == this.status) return;
        this.status = status;
        setSummary(getStatusSummary(status));
    }
 
    @Override
    public View onCreateView(ViewGroup parent) {
        // While the store holds a cached view, that same view is returned instead of inflating a
        // new row; only a fresh row goes through store.initView.
        final View cachedView = store.getCachedView();
        if (cachedView != null) return cachedView;
        final View newView = super.onCreateView(parent);
        return store.initView(newView);
    }

    public boolean isStatusAbove(int status) {
        // Plain numeric comparison on the constants' order, e.g. INSTALLED (3) is above
        // DOWNLOADING (2) but not above itself.
        return this.status > status;
    }

    private String getStatusSummary(int status) {
        switch (status) {
        // Unknown statuses give an empty summary, and DELETING falls through so it reads the same
        // as AVAILABLE.
        default: return "";
        case DELETING:
        case AVAILABLE: return context.getString(R.string.dictionary_available);
        case DOWNLOADING: return context.getString(R.string.dictionary_downloading);
        case INSTALLED: return context.getString(R.string.dictionary_installed);
        case DISABLED: return context.getString(R.string.dictionary_disabled);
        }
    }

    // For each status: the switcher state and the switcher action
    // (1 = download, 2 = cancel, 3 = delete).
    private static final int[][] sStatusMap = { 
        {},
        { 1, 1 },
        { 2, 2 },
        { 3, 3 },
        { 3, 3 },
        { 1, 1 }
    };

    private int getSwitcherState(int status) {
        // The table is indexed by status, e.g. DISABLED (4) picks row {3, 3} and gives state 3;
        // any status from 6 up gives 0.
        if (status >= sStatusMap.length) return 0;
        return sStatusMap[status][0];
    }

    private static int getSwitcherAction(int status) {
        // Second column of the same table: DELETING (5) maps to action 1, so a tap during deletion
        // starts a download again; 6 and above give 0, which SwitcherClickListener ignores.
        if (status >= sStatusMap.length) return 0;
        return sStatusMap[status][1];
    }

    private void cancelDownload() {
        // The notification carries the status from before the change; only afterwards does
        // DOWNLOADING fall back to AVAILABLE and INSTALLED become DISABLED, while other statuses
        // stay.
        DictionaryDatabase.clearPending(DictionaryDatabase.openDatabase(context), key);
        DictionaryUtils.notifyStatus(context, wordListId, key, version, status);
        if (DOWNLOADING == status) setStatus(AVAILABLE);
        else if (INSTALLED == status) setStatus(DISABLED);
    }

    private void startDownload() {
        // requestDownload also gets the old status; then AVAILABLE becomes DOWNLOADING, and
        // DISABLED or DELETING become INSTALLED.
        DictionaryDatabase.markPending(DictionaryDatabase.openDatabase(context), key);
        DictionaryUtils.requestDownload(context, wordListId, key, version, status, true);
        if (AVAILABLE == status) setStatus(DOWNLOADING);
        else if (DISABLED == status || DELETING == status) setStatus(INSTALLED);
    }

    private void deleteWordList() {
        DictionaryDatabase.clearPending(DictionaryDatabase.openDatabase(context), key);
        // Status is set before the request, so requestDelete is handed DELETING rather than the
        // status the tap started from.
        setStatus(DELETING);
        DictionaryUtils.requestDelete(context, wordListId, key, version, status);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((ViewGroup)view).setLayoutTransition(null);
        final DictionaryDownloadProgressBar progressBar =
                (DictionaryDownloadProgressBar)view.findViewById(R.id.dictionary_line_progress_bar);
        final TextView summary = (TextView)view.findViewById(android.R.id.summary);

        progressBar.setIds(wordListId, key);
        progressBar.setMax(maxProgress);
        final boolean isDownloading = DOWNLOADING == status;
        // INVISIBLE rather than GONE keeps both views holding their space, so the row does not
        // change height when a download starts or ends.
        summary.setVisibility(isDownloading ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);

        final ButtonSwitcher switcher = (ButtonSwitcher)view.findViewById(R.id.wordlist_button_switcher);
        switcher.setStore(store);
        // A row whose key is in the store is the selected one and first shows the switcher state
        // for the status saved at selection; an unselected row gets state 0, the reset button.
        if (store.contains(key)) {
            final int oldStatus = store.getStatus(key);
            switcher.setStatusAndUpdateVisuals(getSwitcherState(oldStatus));
            if (oldStatus != status) {
                // The status changed since the row was selected: show and remember the current one.
                switcher.setStatusAndUpdateVisuals(getSwitcherState(status));
                store.putStatus(key, status);
            }
        } else {
            switcher.setStatusAndUpdateVisuals(0);
        }
        // The same two listener instances are attached on every bind.
        switcher.setInternalOnClickListener(switcherClickListener);
        view.setOnClickListener(rowClickListener);
    }

    private class SwitcherClickListener implements View.OnClickListener {
        
        public void onClick(View v) {
            // For example INSTALLED gives action 3 and deletes the list; action 0 matches no case
            // and the tap does nothing.
            switch (getSwitcherAction(status)) {
                case 1:
                    startDownload();
                    break;
                case 2:
                    cancelDownload();
                    break;
                case 3:
                    deleteWordList();
                    break;
            }
        }
    }
    private final SwitcherClickListener switcherClickListener =
            new SwitcherClickListener();
    
    private class RowClickListener implements View.OnClickListener {
        
        public void onClick(View v) {
            final ViewParent parent = v.getParent();
            // Only rows held directly by a ListView react, since the loop below walks that list's
            // children.
            if (!(parent instanceof ListView)) return;
            final ListView list = (ListView)parent;
            // A tap toggles: if this key was already selected, the selection is cleared and pos -1
            // resets every visible row; otherwise the selection is replaced by this key and its
            // current status.
            final boolean wasStored = store.contains(key);
            store.clearSelection();
            final int pos;
            if (wasStored) {
                pos = -1;
            } else {  // Just stored now
                store.putStatus(key, status);
                pos = list.indexOfChild(v);
            }
            // count is the index of the last visible child, e.g. first visible 3 and last 7 give
            // count 4 and children 0 to 4; indexOfChild uses the same child indexing for pos.
            final int count = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
            for (int i = 0; i <= count; ++i) {
                final View line = list.getChildAt(i);
                final ButtonSwitcher switcher = (ButtonSwitcher)line.findViewById(R.id.wordlist_button_switcher);
                if (i == pos) {  // Just selected
                    // Only the tapped row gets the state for its status; every other visible row
                    // goes back to 0.
                    switcher.setStatusAndUpdateVisuals(getSwitcherState(status));
                } else {  // Just unselected - reset the button
                    switcher.setStatusAndUpdateVisuals(0);
                }
            }
        }
    }
    private final RowClickListener rowClickListener = new RowClickListener();
}
