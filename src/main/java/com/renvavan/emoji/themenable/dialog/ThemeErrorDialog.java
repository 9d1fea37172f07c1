/*
 * Full-width dialog that explains why a theme cannot be enabled and offers one action button.
 * setErrorType must be called after construction and before the dialog is shown: it stores the
 * type and fills in the button and hint text, taking the theme name from the hosting
 * ThemeEnableActivity. Clicking the button notifies the optional listener, logs a stats code for
 * the type, opens SetupOrderActivity with the themeapk extra for both known types, and then
 * dismisses the dialog.
 */
package com.renvavan.emoji.themenable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.themenable.ThemeEnableActivity;
import com.renvavan.emoji.ui.setup.order.SetupOrderActivity;

public class ThemeErrorDialog extends Dialog{
    private static final String TAG = "a";
    private TextView actionButton;
    private int errorType;
    private Context context;
    private ErrorDialogListener listener;
    private TextView hintView;

    public interface ErrorDialogListener{
        void onErrorAction(int error);
    }

    public ThemeErrorDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // The layout is inflated in the constructor, so the view fields are non-null before
        // setErrorType or a click can use them.
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_theme_error_hint);
        actionButton = (TextView) findViewById(R.id.rl_button);
        hintView = (TextView) findViewById(R.id.rl_emoji_error_hint);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });
    }

    // error type 1: keyboard disabled, 2: keyboard not the current input method
    private void onActionClicked() {
        if (listener != null) {
            // The listener runs before the built-in handling and for every type, including unknown
            // ones, which only dismiss.
            listener.onErrorAction(errorType);
        }
        if (1 == errorType) {
            StatsLogger.recordCode(12983);
            openSetupOrder();
        } else if (2 == errorType) {
            StatsLogger.recordCode(12985);
            retryAction();
        }
        dismiss();
    }

    public void setErrorType(int type) {
        errorType = type;
        Resources resources = getContext().getResources();
        if (1 == errorType) {
            StatsLogger.recordCode(12982);
            actionButton.setText(R.string.disable_button_title);
            // The cast requires the dialog's context to be a ThemeEnableActivity; any other
            // context throws ClassCastException here. Types other than 1 and 2 keep the layout's
            // default texts.
            hintView.setText(resources.getString(R.string.enable_error_disable_pdk_hint, ((ThemeEnableActivity)context).getThemeName()));
        } else if (2 == errorType) {
            StatsLogger.recordCode(12984);
            actionButton.setText(R.string.not_current_button_title);
            hintView.setText(resources.getString(R.string.enable_error_pdk_not_current_hint, ((ThemeEnableActivity)context).getThemeName()));
        }
    }

    private void retryAction() {
        openSetupOrder();
    }

    private void openSetupOrder() {
        // A failed launch is swallowed, so the dialog is still dismissed afterwards.
        try {
            Intent intent = new Intent(getContext(), SetupOrderActivity.class);
            intent.putExtra("themeapk", true);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // This runs after super.show so the window exists. The display width in pixels and a
        // match-parent height are then applied, so the dialog spans the whole screen.
        final int width = d.getWidth();
        dialogWindow.setAttributes(p);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setListener(ErrorDialogListener listener) {
        this.listener = listener;
    }
}
