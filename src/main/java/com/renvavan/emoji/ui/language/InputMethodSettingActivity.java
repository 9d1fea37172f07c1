/*
 * Settings screen that lists input methods and lets the user enable or disable them. It serves
 * both as the presenter's view and as the adapter's selection listener. onCreate runs three gate
 * checks and returns early, setting initFailed, if any fails. Otherwise it builds the title bar
 * and list and starts a new presenter. Row selections are forwarded to the presenter, and
 * onDestroy saves and then releases it, so edits are persisted when the screen is destroyed rather
 * than on each toggle.
 */
package com.renvavan.emoji.ui.language;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalrelin.core.FantasyUtils;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.language.adapter.InputMethodAdapter;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;
import com.renvavan.emoji.ui.language.callback.SelectionListener;

import java.util.List;

public class InputMethodSettingActivity extends BaseActivity implements InputMethodContract.View2,SelectionListener {

    /**
     * Assigned from the presenter's constructor during onCreate. It stays null on the early-exit
     * paths, which is why onDestroy checks initFailed.
     */
    private InputMethodContract.Presenter presenter;
    private TitleBar titleBar;
    private ViewGroup rootView;
    private InputMethodAdapter adapter;

    /**
     * 前置检查未通过时为 true，此时 onDestroy 跳过 presenter 的收尾逻辑。
     */
    private boolean initFailed;

    @Override
    public void setPresenter(InputMethodContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // agreed is computed once and passed to both gate checks.
        boolean agreed = com.zalrelin.manager.PermissionGate.isReady(getApplicationContext());
        if (!com.zalrelin.manager.PermissionGate.guardActivity(this, getIntent(), agreed,
                getClass().getName())) {
            initFailed = true;
            // super.onCreate is still called on every early exit, since Android requires it. The
            // layout, views and presenter are skipped.
            super.onCreate(savedInstanceState);
            return;
        }
        if (!com.zalrelin.manager.PermissionGate.guardActivityFallback(this, getIntent(), agreed,
                getClass().getName())) {
            initFailed = true;
            super.onCreate(savedInstanceState);
            return;
        }
        if (FantasyUtils.getConsentState(this) != 0) {
            initFailed = true;
            super.onCreate(savedInstanceState);
            // This path finishes directly through super.finish, so the transition override in this
            // class's finish() is not applied.
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        super.setStatusBarColor(-1807573456);
        setContentView(R.layout.act_input_method_setting);
        initViews();
        initListeners();
        // The presenter's constructor calls setPresenter, so presenter is assigned before start()
        // loads the list and before any click can reach it.
        new InputMethodPresenterImpl(this).start();
    }

    private void initViews(){
        titleBar = (TitleBar)findViewById(R.id.toolbar);
        titleBar.setTitle(R.string.toolbar_language);
        rootView = (ViewGroup)findViewById(R.id.root_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_language_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The activity itself is the SelectionListener, so row selections come back through
        // onSelected and onDeselected.
        adapter = new InputMethodAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners(){
        titleBar.setLeftActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack only calls close(), which finishes the activity; saving happens later in
                // onDestroy.
                presenter.goBack();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSelected(InputMethodItem item) {
        presenter.enableItem(item);
    }

    @Override
    public void onDeselected(InputMethodItem item) {
        presenter.disableItem(item);
    }

    @Override
    protected void onDestroy(){
        if (initFailed){
            super.onDestroy();
            return;
        }
        // Save must come before release, because release nulls the lists that saveChanges reads.
        presenter.saveChanges();
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void finish(){
        super.finish();
        // Turns off the exit animation for every call to this method, including close().
        overridePendingTransition(0, 0);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showInputMethods(List<InputMethodItem> items) {
        // Called on the UI thread from the presenter's load continuation.
        adapter.setItems(items);
    }

    public void bindPresenter(InputMethodContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
