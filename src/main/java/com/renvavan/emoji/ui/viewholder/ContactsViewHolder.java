/*
 * Shows a full-width contacts row in the theme grid, and a click on it asks the ThemeListView
 * callback to import contacts. When the locale is US English, a settings flag decides whether the
 * row is visible, and an EventBus message of type 9 hides it. The holder registers with the
 * default EventBus in its constructor, so release must be called when it is discarded.
 */
package com.renvavan.emoji.ui.viewholder;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.LocaleHelper;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.ui.home.callback.ThemeListView;
import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsViewHolder extends BaseViewHolder implements View.OnClickListener {

    private ThemeListView callback;
    private View contactsView;

    public ContactsViewHolder(View itemView, ThemeListView callback) {
        super(itemView);
        this.callback = callback;
        registerEventBus();
    }

    @Override
    protected void init() {
        contactsView = findView(R.id.rl_input_contacts);
        contactsView.setOnClickListener(this);
        updateVisibility();
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
    }

    private void updateVisibility() {
        // Outside US English this method changes nothing, so the row keeps whatever visibility the
        // layout gave it.
        if (!LocaleHelper.isCurrentEnglishUs()) {
            return;
        }
        Context context = AppApplication.getAppContext();
        boolean hasAd = SettingsPrefs.isContactsEnabled(PreferenceManager.getDefaultSharedPreferences(context));
        if (hasAd) {
            // Visibility is set only when it differs from the current value, which avoids
            // redundant layout work.
            if (contactsView.getVisibility() != View.VISIBLE) {
                contactsView.setVisibility(View.VISIBLE);
            }
        } else {
            if (contactsView.getVisibility() != View.GONE) {
                contactsView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagHolder holder) {
        // This hides the row whatever the settings flag says. In this class only updateVisibility
        // can show it again, and that runs only from init.
        if (holder.getType() == 9) {
            contactsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to contactsView, so this id check is the single path to
        // importContacts.
        int viewId = v.getId();
        if (viewId == R.id.rl_input_contacts) {
            callback.importContacts();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters the subscription made in the constructor; without this call the default EventBus
     * keeps a reference to this holder.
     */
    public void release() {
        unregisterEventBus();
    }
}
