/*
 * Inflated bar with three buttons (left, right, single) whose visibility and labels follow an
 * integer status. After inflation it finds the buttons, hides them all and listens for their
 * clicks; setStatus then shows either the single button or the left/right pair. Clicks are routed
 * by view id to an optional ClickCallback. The button lookups happen only in onFinishInflate, so
 * setStatus, the enable helpers and the getters depend on inflation having finished.
 */
package com.zalrelin.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalrelin.guide.GuideRes;

public class OperationBar extends FrameLayout implements View.OnClickListener{

    private Context context;

    private Button btnLeft;
    private Button btnRight;
    private Button btnSingle;

    private ClickCallback callback;

    /**
     * Stays -1 until setStatus is called; updateButtons leaves the buttons untouched for -1, 1 and
     * any value other than 0, 2, 3 and 4.
     */
    private int status = -1;

    private ButtonNameFetcher buttonNameFetcher;

    public OperationBar(Context context, AttributeSet atts){
        super(context, atts);
        this.context = context;
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public void setButtonNameFetcher(ButtonNameFetcher buttonNameFetcher) {
        this.buttonNameFetcher = buttonNameFetcher;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the buttons are looked up here rather
        // than in the constructor.
        initButtons();
    }

    private void initButtons(){
        btnLeft = findViewById(GuideRes.IdRes.btn_left);
        btnRight = findViewById(GuideRes.IdRes.btn_right);
        btnSingle = findViewById(GuideRes.IdRes.btn_single);

        btnLeft.setVisibility(GONE);
        btnRight.setVisibility(GONE);
        btnSingle.setVisibility(GONE);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSingle.setOnClickListener(this);
    }

    public void setStatus(int status){
        this.status = status;
        updateButtons();
    }

    public int getStatus(){
        return this.status;
    }

    /**
     * The right button is really disabled, but the single button only changes its activated state,
     * so it stays clickable and just looks different through its drawable.
     */
    public void setAgreeEnable(boolean enable){
        btnRight.setEnabled(enable);
        btnSingle.setActivated(enable);
    }

    /**
     * The flag is inverted: true clears activated and sets gray text, false sets activated and the
     * normal button color.
     */
    public void setNegativeEnable(boolean enable){
        btnLeft.setActivated(!enable);
        if(enable){
            btnLeft.setTextColor(getContext().getResources().getColor(android.R.color.darker_gray));
        } else {
            btnLeft.setTextColor(getContext().getResources().getColor(GuideRes.ColorRes.btn_normal_color));
        }
    }

    /**
     * Each handled case sets the visibility of all three buttons, so nothing lingers from the
     * previous status. Statuses 0 and 3 show the single button with different labels, and 2 and 4
     * show the pair.
     */
    private void updateButtons(){
        switch (status) {
            case 0:
                btnLeft.setVisibility(GONE);
                btnRight.setVisibility(GONE);
                btnSingle.setVisibility(VISIBLE);
                btnSingle.setText(GuideRes.StringRes.agree_str);
                break;
            // Status 2 hides btnSingle, so a button shown by an earlier status does not remain
            // visible.
            case 2:
                btnSingle.setVisibility(GONE);
                btnLeft.setVisibility(VISIBLE);
                btnRight.setVisibility(VISIBLE);
                btnLeft.setText(GuideRes.StringRes.back);
                btnRight.setText(GuideRes.StringRes.done);
                break;
            // Status 3 shows btnSingle and hides the left and right buttons.
            case 3:
                btnLeft.setVisibility(GONE);
                btnRight.setVisibility(GONE);
                btnSingle.setVisibility(VISIBLE);
                btnSingle.setText(GuideRes.StringRes.i_know);
                break;
            case 4:
                btnSingle.setVisibility(GONE);
                btnLeft.setVisibility(VISIBLE);
                btnRight.setVisibility(VISIBLE);
                // Without a fetcher, status 4 shows the pair with whatever text it last held.
                if(buttonNameFetcher != null) {
                    btnLeft.setText(buttonNameFetcher.getLeftButtonName());
                    btnRight.setText(buttonNameFetcher.getRightButtonName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no callback is set.
        if(view.getId() == GuideRes.IdRes.btn_left){
            if(callback != null) {
                callback.onLeftClick(view);
            }
        } else if(view.getId() == GuideRes.IdRes.btn_right){
            if(callback != null) {
                callback.onRightClick(view);
            }
        } else if(view.getId() == GuideRes.IdRes.btn_single){
            if(callback != null) {
                callback.onSingleClick(view);
            }
        }
    }

    public Button getBtnLeft() {
        return btnLeft;
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public Button getBtnSingle() {
        return btnSingle;
    }

    /**
     * Receives clicks for each of the three buttons, with the clicked view passed through.
     */
    public interface ClickCallback{
        void onLeftClick(View view);
        void onRightClick(View view);
        void onSingleClick(View view);
    }

    /**
     * Supplies the pair's labels for status 4; they are read on each setStatus(4) call.
     */
    public interface ButtonNameFetcher{
        String getLeftButtonName();
        String getRightButtonName();
    }
}
