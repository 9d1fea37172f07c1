/*
 * Builds the ordered row list for the input-method settings screen and tracks which languages are
 * enabled or disabled. start() loads the enabled and disabled beans from LanguageManager on a
 * background thread. It splits the disabled ones by whether CloudDictProp lists their locale, then
 * posts the rows to the view on the UI thread. enableItem and disableItem move beans between the
 * two working lists. saveChanges hands newly enabled beans to DictManager, writes both lists back
 * and posts an event. The lists are only assigned when the load finishes, so toggling and saving
 * depend on start() having completed.
 */
package com.renvavan.emoji.ui.language;

import bolts.Continuation;
import bolts.Task;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;
import com.renvavan.emoji.ui.language.dictionary.DictManager;
import com.renvavan.emoji.ui.language.dictionary.LanguageManager;
import com.eltalor.common.base.holder.TagHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

class InputMethodPresenterImpl implements InputMethodContract.Presenter {
    private List<InputMethodBean> enabledList;
    private List<InputMethodBean> disabledList;
    /**
     * Snapshot of the enabled beans at load time. persistChanges diffs enabledList against it to
     * find the languages turned on during this session.
     */
    private List<InputMethodBean> originalEnabled;
    /**
     * Set by any toggle, even one later undone; while it is false, persistChanges writes nothing.
     */
    private boolean changed = false;
    private InputMethodContract.View2 view;

    /**
     * Registers itself on the view through setPresenter, so the view holds this presenter before
     * start() runs.
     */
    InputMethodPresenterImpl(InputMethodContract.View2 mapView) {
        this.view = mapView;
        mapView.setPresenter(this);
    }

    @Override
    public void start() {
        loadInputMethods();
    }

    private void loadInputMethods() {
        // Builds the list off the calling thread; the continuation hands it to the view on the
        // executor Task.UI_THREAD_EXECUTOR.
        Task.callInBackground(new Callable<List<InputMethodItem>>() {
            @Override
            public List<InputMethodItem> call() {
                List<InputMethodItem> items = new ArrayList<>();
                // Index 0 of the returned array is used as the enabled beans and index 1 as the
                // disabled beans.
                List<InputMethodBean>[] lists = LanguageManager.getInstance().loadLanguageLists();

                List<InputMethodBean> enabled = lists[0];
                List<InputMethodBean> disabled = lists[1];
                items.add(new InputMethodItem(0));
                for (InputMethodBean bean : enabled) {
                    // Enabled beans are flagged checked, the same flag that enableItem and
                    // disableItem later toggle.
                    bean.checked = true;
                    items.add(new InputMethodItem(3, bean));
                }
                List<String> supportedLangList = CloudDictProp.getInstance(AppApplication.getAppContext()).getSupportedLanguages();
                List<InputMethodBean> others = new ArrayList<>();
                List<InputMethodBean> supportBean = new ArrayList<>(supportedLangList.size());
                for (InputMethodBean bean : disabled) {
                    // This test matches the lowercased locale exactly against the supported list.
                    // The ordering loop below compares ignoring case instead.
                    if (supportedLangList.contains(bean.locale.toLowerCase())) {
                        supportBean.add(bean);
                    } else {
                        others.add(bean);
                    }
                }
                //将原有字典的加入到disabledheader之前
                if (!supportBean.isEmpty()) {
                    items.add(new InputMethodItem(2));
                }
                // Supported rows follow the order of supportedLangList, not of the disabled list.
                // For example, supported [fr, de] with disabled beans de then fr yields fr, then
                // de.
                for (String lang : supportedLangList) {
                    for (InputMethodBean bean : supportBean) {
                        if (lang.equalsIgnoreCase(bean.locale)) {
                            items.add(new InputMethodItem(5, bean));
                        }
                    }
                }

                //将剩余的其他输入法加入到disabledheader之后
                if (!others.isEmpty()) {
                    items.add(new InputMethodItem(1));
                }
                for (InputMethodBean bean : others) {
                    items.add(new InputMethodItem(4, bean));
                }

                // The lists are copied so that toggles edit these working lists while
                // originalEnabled stays fixed for the diff. They are assigned on the background
                // thread.
                enabledList = new ArrayList<>(enabled);
                originalEnabled = new ArrayList<>(enabled);
                disabledList = new ArrayList<>(disabled);

                return items;
            }
        }).onSuccess(new Continuation<List<InputMethodItem>, Void>() {
            @Override
            public Void then(Task<List<InputMethodItem>> listTask) {
                List<InputMethodItem> items = listTask.getResult();
                // The view check skips delivery if release() ran before loading finished.
                if (items != null && view != null) {
                    view.showInputMethods(items);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public synchronized void enableItem(InputMethodItem item) {
        changed = true;
        item.getBean().checked = true;
        // The bean moves only if it is not already enabled, so selecting the same row twice leaves
        // a single entry.
        if (!enabledList.contains(item.getBean())) {
            disabledList.remove(item.getBean());
            enabledList.add(item.getBean());
        }
    }

    @Override
    public synchronized void disableItem(InputMethodItem item) {
        changed = true;
        item.getBean().checked = false;
        if (!disabledList.contains(item.getBean())) {
            enabledList.remove(item.getBean());
            disabledList.add(item.getBean());
        }
    }


    @Override
    public void goBack() {
        if (view != null) {
            view.close();
        }
    }


    @Override
    public void saveChanges() {
        persistChanges();
    }

    private void persistChanges() {
        //得到差集(列表2有但是列表1没有)
        List<InputMethodBean> newEnables = difference(originalEnabled, enabledList);
        if (changed) {
            //新增启用的交给 DictManager
            DictManager.getInstance().addBeanList(true, newEnables);
            //再更新启用/禁用状态
            LanguageManager.getInstance().updateLanguageStates(enabledList, disabledList);
            //发送事件，携带启用数量
            TagHolder ev = new TagHolder(4, enabledList.size());
            EventBus.getDefault().post(ev);
        }
    }

    /**
     * 获取两个集合的差集
     */
    private List<InputMethodBean> difference(List<InputMethodBean> a, List<InputMethodBean> b) {
        // Null lists, as before loading finishes, give an empty result rather than an exception.
        if (a == null || b == null) {
            return new ArrayList<>();
        }
        List<InputMethodBean> diff = new ArrayList<>();
        // The map only serves as a set, and membership uses InputMethodBean's equals and hashCode.
        // The result keeps b's order, including any duplicates in b.
        Map<InputMethodBean, Integer> hash = new HashMap<>(a.size());
        for (InputMethodBean obj : a)
            hash.put(obj, 1);
        for (InputMethodBean obj : b)
            if (!hash.containsKey(obj)) {
                diff.add(obj);
            }
        return diff;
    }

    @Override
    public void release() {
        // The view is cleared first so a pending load continuation does not call into the closed
        // screen. After release, the lists are null and toggling or saving can no longer run.
        view = null;
        if (enabledList != null) {
            enabledList.clear();
            enabledList = null;
        }
        if (disabledList != null) {
            disabledList.clear();
            disabledList = null;
        }
        if (originalEnabled != null) {
            originalEnabled.clear();
            originalEnabled = null;
        }
    }

}
