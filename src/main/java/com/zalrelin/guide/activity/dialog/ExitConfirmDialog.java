package com.zalrelin.guide.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelin.guide.GuideRes;

/**
 * {@link ExitConfirmDialog} is custom dialog which contains two button.
 */
public class ExitConfirmDialog {
    /**
     * Wrapper around one Dialog; each showDialog replaces its content view.
     */
    private final Dialog dialog;
    private LayoutInflater inflater;
    private int height;
    private int screenWidth;

    /**
     * {@link OnUseClickListener} listener observes clicks on the use button.
     */
    public interface OnUseClickListener {
        /**
         * called once use button is clicked.
         */
        void onUse();
    }

    /**
     * {@link OnExitClickListener} listener observes clicks on the exit button.
     */
    public interface OnExitClickListener {
        /**
         * called once exit button is clicked.
         */
        void onExit();
    }

    /**
     * constructs {@link ExitConfirmDialog}
     * @param context context.
     * @param screenWidth screen width.
     * @param height screen height.
     */
    public ExitConfirmDialog(Context context, int screenWidth, int height) {
        // 注意： 将style应用于Dialog,改变了Dialog的背景，padding值，默认的按钮动画。
        dialog = new Dialog(context, GuideRes.StyleRes.FantasyDialog);
        // Back key cancels, but taps outside do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(context);

        // height is stored but not read by the code shown here.
        this.height = height;
        this.screenWidth = screenWidth;
    }

    /**
     * show dialog
     * @param title title.
     * @param content content.
     * @param exit exit text.
     * @param use use text.
     * @param onExit on exit listener.
     * @param onUse on use listener.
     */
    public void showDialog(String title, String content, String exit, String use, final OnExitClickListener onExit,
                           final OnUseClickListener onUse) {

        View v = inflater.inflate(GuideRes.LayoutRes.exit_confirm_dialog_layout, null);
        dialog.setContentView(v);

        Window window = dialog.getWindow();
        if (window != null) {
            // Width is 81% of the screen; for a 1080-pixel screen that is 874 pixels.
            window.setLayout((int) (screenWidth * 0.81F), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setBackgroundResource(android.R.color.transparent);
        }

        TextView tvTitle = (TextView) v.findViewById(GuideRes.IdRes.tv_confirm_title);
        TextView tvContent = (TextView) v.findViewById(GuideRes.IdRes.tv_confirm_alert_content);

        Button btnExit = (Button) v.findViewById(GuideRes.IdRes.btn_exit);
        Button btnUse = (Button) v.findViewById(GuideRes.IdRes.btn_wanna_use);

        // Empty texts keep whatever the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        if (!TextUtils.isEmpty(exit)) {
            btnExit.setText(exit);
        }

        if (!TextUtils.isEmpty(use)) {
            btnUse.setText(use);
        }

        // Both listeners must be non-null, or a click throws NullPointerException; buttons do not
        // dismiss the dialog themselves.
        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onExit.onExit();
            }
        });
        btnUse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUse.onUse();
            }
        });

        // Guards against showing twice when called again while visible; content is still replaced.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * decide whether custom dialog is showing or not.
     * @return {@code true} if dialog is being shown, or {@code false}.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * dismiss current dialog.
     */
    public void dismiss () {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
