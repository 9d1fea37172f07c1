package com.eltalor.common.view.weiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrifen.social.AppResources;

/**
 * A dialog with an optional title, an optional message, and ok and cancel buttons. A button click
 * calls its listener, if one is set, and then dismisses the dialog.
 */
public class MessageDialog extends Dialog {

    public interface ButtonClickListener {
        void onButtonClick(DialogInterface dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView okButton;
    private final TextView cancelButton;
    private ButtonClickListener okListener;
    private ButtonClickListener cancelListener;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.common_message_dialog_layout);
        titleView = (TextView) findViewById(AppResources.IdRes.dialog_title);
        messageView = (TextView) findViewById(AppResources.IdRes.dialog_context);
        okButton = (TextView) findViewById(AppResources.IdRes.btn_ok);
        cancelButton = (TextView) findViewById(AppResources.IdRes.btn_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(okListener);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(cancelListener);
            }
        });
    }

    private void onButtonClick(ButtonClickListener listener) {
        if (listener != null) {
            listener.onButtonClick(this);
        }
        dismiss();
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setOkText(int textId) {
        okButton.setText(textId);
    }

    public void setCancelText(int textId) {
        cancelButton.setText(textId);
    }

    public void setCancelHidden(boolean hidden) {
        cancelButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setOkListener(ButtonClickListener listener) {
        okListener = listener;
    }

    public void setCancelListener(ButtonClickListener listener) {
        cancelListener = listener;
    }
}
