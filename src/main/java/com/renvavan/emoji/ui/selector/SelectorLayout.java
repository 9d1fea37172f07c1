/*
 * Builds a text-editing panel for an input method with cut, copy, paste, select all, a select
 * toggle, delete, clipboard, and four arrow buttons that move the cursor. Every editing action
 * reaches the editor through the InputConnection of the service passed to setInputMethodService,
 * so the guarded actions do nothing until that call is made. Selection mode lives in the selecting
 * flag. It is mirrored to the editor by a left-shift down event on entry and a shift up on exit,
 * so arrow moves made in between extend the selection. Hiding the panel always exits selection
 * mode, and the theme's highlight color tints every icon and label at construction.
 */
package com.renvavan.emoji.ui.selector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.InputMethodService;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.repository.KeyboardDeleteTouchListener;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.ui.toolbar.ToolContentLayout;
import com.renvavan.emoji.ui.toolbox.clipboard.ClipboardView;

/**
 * Serves as the click listener for every button except delete, and as the touch listener for the
 * four arrows so they dim while pressed.
 */
public class SelectorLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private ImageView directionTop;
    private ImageView directionBottom;
    private ImageView directionLeft;
    private ImageView directionRight;
    private View cutRl;
    private View copyRl;
    private View pasteRl;
    private View selectAllRl;
    private View selectRl;
    private View deleteRl;
    private View clipboardRl;
    private TextView selectText;
    private ImageView selectIcon;
    /**
     * Set only by setInputMethodService. Until then getInputConnection returns null and the
     * guarded actions do nothing. The cursor-jump and move methods call it directly, so it must be
     * set before those buttons are used.
     */
    private InputMethodService inputService;

    /**
     * True while shift is reported held to the editor; the Select label and the icon's selected
     * state follow it.
     */
    private boolean selecting;

    private LayoutInflater inflater;
    /**
     * Created in initListeners and attached to the delete button; setInputMethodService later
     * hands it the keyboard action listener.
     */
    private KeyboardDeleteTouchListener touchListener;

    public SelectorLayout(Context context, AttributeSet attrs) {
        // Delegates with toolContentUniformStyle as the default style attribute, so the theme can
        // style the panel.
        this(context, attrs, R.attr.toolContentUniformStyle);
    }

    public SelectorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Order matters: the views must exist before listeners attach to them, and touchListener
        // must exist before setInputMethodService. applyStyle looks up selectIcon and selectText,
        // which selection mode later updates.
        initViews();
        initListeners();
        applyStyle(context, attrs, defStyle);
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attach set to true, so the views found below are children of this panel.
        inflater.inflate(R.layout.selector_page_new, this, true);
        directionTop = (ImageView) findViewById(R.id.rl_direction_top);
        directionBottom = (ImageView) findViewById(R.id.rl_direction_bottom);
        directionLeft = (ImageView) findViewById(R.id.rl_direction_left);
        directionRight = (ImageView) findViewById(R.id.rl_direction_right);
        cutRl = findViewById(R.id.rl_cut);
        copyRl = findViewById(R.id.rl_copy);
        pasteRl = findViewById(R.id.rl_paste);
        selectAllRl = findViewById(R.id.rl_selectall);
        selectRl = findViewById(R.id.rl_select);
        deleteRl = findViewById(R.id.rl_delete);
        clipboardRl = findViewById(R.id.rl_clipboard);
    }

    /**
     * Only when the service is a LatinIME does the delete button's listener receive it as its
     * KeyboardActionListener; otherwise that listener gets none.
     */
    public void setInputMethodService(InputMethodService input) {
        inputService = input;
        if (inputService instanceof LatinIME) {
            touchListener.setKeyboardActionListener((KeyboardActionListener) inputService);
        }
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = null;
        // If reading the style throws, the icons and text keep this black default. Otherwise the
        // themed highlight color is used.
        int color = Color.BLACK;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, defStyle, R.style.ToolContentUniform);
            // A missing attribute yields -1 as the resource id, which is passed to ThemeResources
            // with white as the second argument.
            int resId = a.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
            color = ThemeResources.getInstance().getColor(resId, Color.WHITE);
        } catch (Exception ex) {
        } finally {
            // Recycled in finally so the TypedArray is released even when reading it throws.
            if (a != null)
                a.recycle();
        }

        ImageView cutIcon = (ImageView) findViewById(R.id.rl_cut_icon);
        ImageView copyIcon = (ImageView) findViewById(R.id.rl_copy_icon);
        ImageView pasteIcon = (ImageView) findViewById(R.id.rl_paste_icon);
        ImageView selectallIcon = (ImageView) findViewById(R.id.rl_selectall_icon);
        selectIcon = (ImageView) findViewById(R.id.rl_select_icon);
        ImageView deleteIcon = (ImageView) findViewById(R.id.rl_delete_icon);
        ImageView clipboardIcon = (ImageView) findViewById(R.id.rl_clipboard_icon);

        // Each static icon gets a tinted copy of its drawable in the one color, loaded through the
        // application context.
        cutIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_cut, color));
        copyIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_copy, color));
        pasteIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_paste, color));
        selectallIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_select_all, color));
        deleteIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_delete, color));
        clipboardIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_clipboard, color));

        // The select icon swaps images by state: the done image while selected, the select image
        // otherwise. enterSelecting and exitSelecting flip setSelected to switch between them. The
        // empty state set is added last because a StateListDrawable uses the first matching entry,
        // and an empty set matches any state.
        StateListDrawable selectIconDrawable = new StateListDrawable();
        selectIconDrawable
                .addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(
                        ResourceUtils.getResources(), ColorUtils.tintResourceBitmap(context, R.drawable.colored_icon_done,
                                color)));
        selectIconDrawable.addState(new int[] {}, new BitmapDrawable(ResourceUtils.getResources(), ColorUtils
                .tintResourceBitmap(context, R.drawable.colored_icon_select,
                        color)));
        selectIcon.setImageDrawable(selectIconDrawable);

        TextView cutText = (TextView) findViewById(R.id.rl_cut_text);
        TextView copyText = (TextView) findViewById(R.id.rl_copy_text);
        TextView pasteText = (TextView) findViewById(R.id.rl_paste_text);
        TextView selectAllText = (TextView) findViewById(R.id.rl_selectall_text);
        selectText = (TextView) findViewById(R.id.rl_select_text);
        TextView deleteText = (TextView) findViewById(R.id.rl_delete_text);
        TextView clipboardText = (TextView) findViewById(R.id.rl_clipboard_text);
        // The labels take the same color as the icons.
        cutText.setTextColor(color);
        copyText.setTextColor(color);
        pasteText.setTextColor(color);
        selectText.setTextColor(color);
        selectAllText.setTextColor(color);
        deleteText.setTextColor(color);
        clipboardText.setTextColor(color);

        // A single tinted arrow drawable serves all four direction buttons.
        Drawable directionIcon = ColorUtils.getTintedDrawable(AppApplication
                .getAppContext(), R.drawable.colored_icon_select_direction, color);
        setDirectionDrawable(directionIcon);
    }

    private void initListeners() {
        touchListener = new KeyboardDeleteTouchListener(getContext());
        // Delete uses its own touch listener instead of onClick, which has no case for it.
        deleteRl.setOnTouchListener(touchListener);
        cutRl.setOnClickListener(this);
        copyRl.setOnClickListener(this);
        pasteRl.setOnClickListener(this);
        selectAllRl.setOnClickListener(this);
        selectRl.setOnClickListener(this);
        clipboardRl.setOnClickListener(this);
        directionTop.setOnClickListener(this);
        directionBottom.setOnClickListener(this);
        directionLeft.setOnClickListener(this);
        directionRight.setOnClickListener(this);
        // A long press on left or right jumps the cursor with MOVE_HOME or MOVE_END.
        directionLeft.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                moveToStart();
                return false;
            }
        });
        directionRight.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                moveToEnd();
                return false;
            }
        });
        // This listener only handles the pressed dimming and returns false, so clicks and long
        // clicks still reach their listeners.
        directionTop.setOnTouchListener(this);
        directionBottom.setOnTouchListener(this);
        directionLeft.setOnTouchListener(this);
        directionRight.setOnTouchListener(this);
    }

    private void setDirectionDrawable(Drawable drawable) {
        // Each arrow view is sized to the drawable's intrinsic size; the casts require the arrows
        // to sit in a FrameLayout.
        FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) directionTop.getLayoutParams();
        topLp.width = drawable.getIntrinsicWidth();
        topLp.height = drawable.getIntrinsicHeight();
        directionTop.setLayoutParams(topLp);

        FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams) directionLeft.getLayoutParams();
        leftLp.width = drawable.getIntrinsicWidth();
        leftLp.height = drawable.getIntrinsicHeight();
        directionLeft.setLayoutParams(leftLp);

        FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams) directionRight.getLayoutParams();
        rightLp.width = drawable.getIntrinsicWidth();
        rightLp.height = drawable.getIntrinsicHeight();
        directionRight.setLayoutParams(rightLp);

        FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) directionBottom.getLayoutParams();
        bottomLp.width = drawable.getIntrinsicWidth();
        bottomLp.height = drawable.getIntrinsicHeight();
        directionBottom.setLayoutParams(bottomLp);

        // One arrow drawable, rotated and shifted by half its height for each direction
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        // The bottom arrow keeps the drawable unrotated, and the others are turned from it: 180
        // for up, 90 for left, -90 for right. With a drawable 41 px high, halfHeight is 20 by
        // integer division, so the top arrow shifts 20 px up, bottom 20 px down, left 20 px left
        // and right 20 px right.
        ViewCompat.setRotation(directionTop, 180f);
        ViewCompat.setTranslationY(directionTop, -halfHeight);
        directionTop.setImageDrawable(drawable);

        ViewCompat.setRotation(directionLeft, 90f);
        ViewCompat.setTranslationX(directionLeft, -halfHeight);
        directionLeft.setImageDrawable(drawable);

        ViewCompat.setRotation(directionRight, -90f);
        ViewCompat.setTranslationX(directionRight, halfHeight);
        directionRight.setImageDrawable(drawable);

        ViewCompat.setTranslationY(directionBottom, halfHeight);
        directionBottom.setImageDrawable(drawable);
    }

    private void cutText() {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            // getSelectedText returns null when nothing is selected or the editor cannot report
            // it, so the cut is skipped in that case.
            if (inputConnection.getSelectedText(0) == null)
                return;
            inputConnection.performContextMenuAction(android.R.id.cut);
        }
    }

    private void copyText() {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            if (inputConnection.getSelectedText(0) == null)
                return;
            // The copy and its confirmation toast run only when ClickUtils.isSingleClick returns
            // true.
            if (ClickUtils.isSingleClick()) {
                inputConnection.performContextMenuAction(android.R.id.copy);
                ToastUtils.showToast(AppApplication.getAppContext(), getResources()
                        .getString(R.string.selector_copy_success));
            }
        }
    }

    private void pasteText() {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            // Paste is sent with no selection check; the editor decides what it does.
            inputConnection.performContextMenuAction(android.R.id.paste);
        }
    }

    private void selectAllText() {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            inputConnection.performContextMenuAction(android.R.id.selectAll);
            // Holding shift after select all lets arrow presses adjust the selection from there.
            enterSelecting();
        }
    }

    public InputConnection getInputConnection() {
        // Returns null when no service is set or the service has no current connection; every
        // caller treats null as nothing to do.
        if (null == inputService || null == inputService.getCurrentInputConnection())
            return null;
        return inputService.getCurrentInputConnection();
    }

    private void toggleSelecting() {
        // Flips the flag first. enterSelecting then sets it true again and exitSelecting sets it
        // false, so both paths agree.
        selecting = !selecting;
        if (selecting) {
            enterSelecting();
        } else {
            exitSelecting();
        }
    }

    // Holding shift down makes the cursor moves extend the selection
    private void enterSelecting() {
        selecting = true;
        selectText.setText(getResources().getString(R.string.selector_done));
        selectIcon.setSelected(true);
        // Sent only through the InputConnection, so with no connection the label changes but no
        // shift reaches the editor.
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
    }

    /**
     * Public so the host can end selection. It sends shift up even when selection was not active,
     * for example each time the panel is hidden.
     */
    public void exitSelecting() {
        selecting = false;
        selectText.setText(getResources().getString(R.string.selector_select));
        selectIcon.setSelected(false);
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
    }

    private void sendKeyEvent(KeyEvent ev) {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(ev);
        }
    }

    private void moveToStart() {
        // sendDownUpKeyEvents sends both a down and an up event, unlike the shift events, which
        // are sent singly to keep shift held.
        inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
    }

    private void moveToEnd() {
        inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
    }

    private void moveLeft() {
        // Left and up are skipped when nothing precedes the cursor, so at offset 0 no key is sent.
        if (hasTextBeforeCursor())
            inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    private void moveUp() {
        if (hasTextBeforeCursor())
            inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
    }

    private boolean hasTextBeforeCursor() {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            // One character before the cursor is enough to tell whether any exists; flag 0 asks
            // for plain text without styles.
            CharSequence sequence = inputConnection.getTextBeforeCursor(1, 0);
            if (sequence != null && sequence.length() > 0)
                return true;
        }
        return false;
    }

    private boolean hasTextAfterCursor() {
        InputConnection inputConnection = getInputConnection();
        if (inputConnection != null) {
            CharSequence sequence = inputConnection.getTextAfterCursor(1, 0);
            if (sequence != null && sequence.length() > 0)
                return true;
        }
        return false;
    }

    private void moveRight() {
        // Right and down are skipped when nothing follows the cursor, mirroring moveLeft and
        // moveUp.
        if (hasTextAfterCursor())
            inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    private void moveDown() {
        if (hasTextAfterCursor())
            inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    private void showClipboard() {
        // A new clipboard view is inflated with no parent on every press, then handed to
        // ToolContentLayout to show. The cast to LatinIME requires the service to be one.
        View view = inflater.inflate(R.layout.clipboard_layout, null, false);
        ClipboardView clipboardView = (ClipboardView) view;
        clipboardView.setLatinIME((LatinIME) inputService);
        ToolContentLayout.showFor(this, view, getResources().getString(R.string.clipboard));
    }

    private void resetSelecting() {
        // The single hook run when the panel is hidden.
        exitSelecting();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, whether gone or invisible, ends selection so shift is
        // released.
        if (visibility != VISIBLE) {
            resetSelecting();
        }
    }

    @Override
    public void onClick(View v) {
        // There is no delete case here because that button has no click listener.
        switch (v.getId()) {
            case R.id.rl_cut:
                cutText();
                break;
            case R.id.rl_copy:
                copyText();
                break;
            case R.id.rl_paste:
                pasteText();
                break;
            case R.id.rl_selectall:
                selectAllText();
                break;
            case R.id.rl_select:
                toggleSelecting();
                break;
            case R.id.rl_clipboard:
                showClipboard();
                break;
            case R.id.rl_direction_top:
                moveUp();
                break;
            case R.id.rl_direction_left:
                moveLeft();
                break;
            case R.id.rl_direction_right:
                moveRight();
                break;
            case R.id.rl_direction_bottom:
                moveDown();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dims the pressed arrow to half alpha and restores it on release or cancel; other
        // actions, such as moves, leave alpha unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        // Returning false leaves the event to the view's own click and long-click handling.
        return false;
    }
}
