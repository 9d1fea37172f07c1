/*
 * Shows one selectable input-method row with a title, a checkbox and an optional dictionary note,
 * and forwards check changes to a SelectionListener. bind fills the views and stores the item as
 * the view tag under R.id.data, which the change handler later reads back. Tapping the row toggles
 * the checkbox. For type 3 items, unchecking the subtype currently in use is refused.
 */
package com.renvavan.emoji.ui.language.holder;

import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.weiget.PaddingCheckBox;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;
import com.renvavan.emoji.ui.language.callback.SelectionListener;

public class InputMethodViewHolder extends BaseViewHolder {

    private TextView title;
    private PaddingCheckBox checkBox;
    private TextView dictState;

    /**
     * True only while bind runs, so the setChecked call made there does not reach the listener.
     */
    private boolean binding;
    private SelectionListener listener;

    public InputMethodViewHolder(View itemView, SelectionListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void init() {
        title = (TextView) findView(R.id.rl_title);
        checkBox = (PaddingCheckBox) findView(R.id.rl_state);
        dictState = (TextView) findView(R.id.rl_dict_state);

        checkBox.setOnCheckChangedListener(new PaddingCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(PaddingCheckBox v, boolean checked) {
                if (!binding) {
                    handleCheckChange(checked);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked sends row taps and direct checkbox taps down the
                // same change-listener path.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    public void bind(InputMethodItem item) {
        binding = true;
        title.setText(item.getBean().label);
        itemView.setTag(R.id.data, item);
        checkBox.setChecked(item.getBean().checked);
        // The dictionary note shows only for type 3 items whose bean state is 2, the value
        // DictManager sets on success. Otherwise it is hidden, which also clears it on recycled
        // rows.
        if (3 == item.getType() && item.getBean().state == 2) {
            Resources resources = itemView.getResources();
            dictState.setVisibility(View.VISIBLE);
            dictState.setTextColor(resources.getColor(R.color.input_method_dict_supply_color));
            dictState.setText(resources.getString(R.string.input_method_dict_supply_title));
        } else {
            dictState.setVisibility(View.GONE);
        }
        binding = false;
    }

    /**
     * Returns the active subtype from InputSettings, or null if initialising or reading it throws.
     */
    private InputMethodSubtype findCurrentSubtype() {
        InputMethodSubtype currentSubtype = null;
        try {
            InputSettings.init(AppApplication.getAppContext());
            currentSubtype = InputSettings.getInstance().getCurrentSubtype();
        } catch (Exception e) {
        }
        return currentSubtype;
    }

    private void handleCheckChange(boolean isCheck) {
        Object obj = itemView.getTag(R.id.data);
        // A row that was never bound has no tag, so its changes are ignored.
        if (obj == null) {
            return;
        }
        InputMethodItem item = (InputMethodItem) obj;
        if (item.getType() == 3) {
            InputMethodSubtype currentSubtype = findCurrentSubtype();
            if (currentSubtype == null) {
                dispatchSelection(isCheck, item);
            } else {
                // Compared by locale and layout set name. Unchecking the current subtype re-checks
                // the box and shows a toast instead of reporting the deselection.
                InputMethodBean currentSubtypeBean = new InputMethodBean(currentSubtype);
                if (!isCheck && currentSubtypeBean.equals(item.getBean())) {
                    checkBox.setChecked(true);
                    ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.dict_current_not_cancel_hit);
                } else {
                    dispatchSelection(isCheck, item);
                }
            }
        } else {
             dispatchSelection(isCheck, item);
        }

    }

    /**
     * Sends the change to onSelected or onDeselected; the listener must be non-null.
     */
    private void dispatchSelection(boolean isCheck, InputMethodItem item) {
        if (isCheck) {
            listener.onSelected(item);
        } else {
            listener.onDeselected(item);
        }
    }
}
