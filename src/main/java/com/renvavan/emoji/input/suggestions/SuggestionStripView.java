/*
 * Lays out a row of suggestion words with a trailing emoji button, and opens a popup of further
 * suggestions on long press or upward swipe. setSuggestions clears the row, has
 * SuggestionStripController place word views obtained through createSuggestionViews, then appends
 * the emoji view. Word clicks go to the listener supplied by init, which must run before the first
 * click. While the popup is attached, dispatchTouchEvent diverts touches to it. A small state
 * machine stops the finger that opened the popup from picking a word when it lifts. A word flagged
 * as a contact first triggers a background contacts lookup.
 */
package com.renvavan.emoji.input.suggestions;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SpellCheckerSession;
import com.renvavan.emoji.input.SuggestedWords;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;
import com.renvavan.emoji.input.VibrationManager;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.SuggestionSearchTimer;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.keyboard.MainKeyboardView;
import com.renvavan.emoji.keyboard.MoreKeysPanel;
import com.renvavan.emoji.theme.ThemeResources;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class SuggestionStripView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, SuggestionViewFactory {
    private static final String TAG = "SuggestionStripView";
    private final SuggestionStripController suggestionController;
    private final View moreSuggestionsContainer;
    private final MoreSuggestionsView moreSuggestionsView;
    /**
     * Set by init from the input view and told when the popup shows or dismisses; release sets it
     * back to null.
     */
    MainKeyboardView keyboardView;
    SuggestionStripListener listener;
    private final int modalTolerance;
    private final GestureDetector gestureDetector;
    /**
     * Touch position at the moment the popup opened, used as the origin for the modal tolerance
     * check.
     */
    private int moreKeysAnchorX;
    private int moreKeysAnchorY;
    /**
     * Last touch position, recorded only while no popup is attached.
     */
    private int touchX;
    private int touchY;
    /**
     * True once a contact lookup has started; a second click on the word while true commits it
     * normally. Every reset clears it.
     */
    private boolean contactPending;
    private SuggestedWords suggestions = SuggestedWords.EMPTY;
    private final ArrayList<TextView> suggestionViews = CollectionFactory.newArrayList();
    private LayoutInflater inflater;
    /**
     * Touch-routing states: popup closed or no longer tracking the opening finger, popup waiting
     * for that finger to lift or move away, and touches being fed to the popup.
     */
    private static final int MORE_KEYS_NOT_SHOWING = 0;
    private static final int MORE_KEYS_SHOWING_WAITING_RELEASE = 1;
    private static final int MORE_KEYS_AUTO_CORRECTION = 2;
    private int moreKeysState = MORE_KEYS_NOT_SHOWING;
    private final SuggestionKeyboard.SuggestionKeyboardBuilder moreSuggestionsBuilder;
    /**
     * Forwards popup show and dismiss events to the main keyboard view, and dismisses the popup
     * when it is cancelled.
     */
    private final MoreKeysPanel.MoreKeysPanelListener moreKeysListener = new MoreKeysPanel.MoreKeysPanelListener() {
        @Override
        public void onShowMoreKeysPanel(MoreKeysPanel mp) {
            SuggestionStripView.this.keyboardView.onShowMoreKeysPanel(mp);
        }

        @Override
        public boolean onDismissMoreKeysPanel(MoreKeysPanel mp) {
            return SuggestionStripView.this.keyboardView.onDismissMoreKeysPanel(mp);
        }

        @Override
        public void onCancelMoreKeysPanel(MoreKeysPanel panel) {
            moreSuggestionsView.dismiss();
        }
    };
    /**
     * A popup pick is handled like a strip click, except that the popup is dismissed and a
     * different stats code is recorded.
     */
    private final SuggestionKeyboard.SuggestionClickListener moreSuggestionsListener = new SuggestionKeyboard.SuggestionClickListener() {
        @Override
        public void onSuggestionClick(int index, SuggestedWord word) {
            listener.onSuggestionClicked(index, word);
            moreSuggestionsView.dismiss();
            StatsLogger.recordCode(12965);
        }

        @Override
        public void onCancel() {
            moreSuggestionsView.dismiss();
        }
    };
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dy is the distance moved since the previous scroll event, and dgy is the offset from
            // the gesture start. For example, a start at y 40 and a current y of 10 give dgy -30,
            // so an upward drag that is still moving up opens the popup.
            float dgy = e2.getY() - e1.getY();
            if (dy > 0.0f && dgy < 0.0f) {
                return showMoreKeys();
            }
            return false;
        }
    };
    private LayoutParams emojiLayoutParams;
    private SuggestionEmojiImageView emojiView;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ThemeResources.getInstance();
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, defStyle, R.style.SuggestionStripView);


            // Background comes from attribute index 10 of the SuggestionStripView styleable, with
            // the flat white strip drawable as the default.
            int bgId = a.getResourceId(10, R.drawable.keyboard_suggest_strip_flat_white);
            if (DeviceUtils.isJellyBeanOrLater()) {
                setBackground(ThemeResources.getInstance().getDrawable(bgId));
            } else {
                setBackgroundDrawable(ThemeResources.getInstance().getDrawable(bgId));
            }
            if (a != null) {
                a.recycle();
            }
        } catch (Exception e) {
            if (a != null) {
                a.recycle();
            }
        } catch (Throwable th) {
            if (a != null) {
                a.recycle();
            }
            throw th;
        }
        this.inflater = LayoutInflater.from(getContext());
        // The controller receives the shared suggestionViews list, which release later clears.
        this.suggestionController = new SuggestionStripController(context, attrs, defStyle, this, this.suggestionViews);
        this.moreSuggestionsContainer = this.inflater.inflate(R.layout.more_suggestions, null);
        this.moreSuggestionsView = (MoreSuggestionsView) this.moreSuggestionsContainer.findViewById(R.id.more_suggestions_view);
        this.moreSuggestionsBuilder = new SuggestionKeyboard.SuggestionKeyboardBuilder(context, this.moreSuggestionsView);
        // Pixel distance the opening finger may move before touches start driving the popup.
        this.modalTolerance = context.getResources().getDimensionPixelOffset(R.dimen.more_suggestions_modal_tolerance);
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        // The emoji view and its layout params are built eagerly because setSuggestions adds them
        // without a null check.
        getEmojiView();
    }

    @Override
    public ArrayList<TextView> createSuggestionViews(int n) {
        ArrayList<TextView> views = CollectionFactory.newArrayList();
        for (int i = 0; i < n; i++) {
            TextView view = (TextView) this.inflater.inflate(R.layout.suggestion_word, null);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            views.add(view);
        }
        return views;
    }

    private ImageView getEmojiView() {
        if (this.emojiView == null) {
            this.emojiView = (SuggestionEmojiImageView) this.inflater.inflate(R.layout.suggestion_emoji, null);
            int width = DisplayUtils.getScreenSize(getContext()).x;
            // Width is a seventh of the screen, for example 154 px on a 1080 px screen.
            this.emojiLayoutParams = new LayoutParams(width / 7, LayoutParams.MATCH_PARENT);
        }
        return this.emojiView;
    }

    public void init(SuggestionStripListener listener, View inputView) {
        this.listener = listener;
        this.keyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
    }

    public void setSuggestions(SuggestedWords words) {
        // Order matters: reset removes all children first, the controller then adds the word
        // views, and the emoji view is added last, so onLayout stretches it to the right edge.
        SuggestionSearchTimer.reportInterval();
        resetSuggestions(words);
        this.suggestions = words;
        this.suggestionController.layout(this.suggestions, this, this);
        addView(this.emojiView, this.emojiLayoutParams);
    }

    public int getSuggestionWidth(int sugId) {
        return this.suggestionController.getSuggestionWidth(sugId);
    }

    public void clearSuggestions() {
        resetSuggestions(null);
    }

    /**
     * The listener hears a dismiss only when there are no words. Every call clears the pending
     * contact flag, empties the row and dismisses the popup.
     */
    private void resetSuggestions(SuggestedWords words) {
        if ((words == null || words.isEmpty()) && this.listener != null) {
            this.listener.onDismissSuggestionStrip();
        }
        this.contactPending = false;
        removeAllViews();
        this.moreSuggestionsView.dismiss();
    }

    public void dismissMoreKeys() {
        if (this.moreSuggestionsView != null && this.moreSuggestionsView.isAttached()) {
            this.moreSuggestionsView.dismiss();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        VibrationManager.getInstance().vibrate(this);
        return showMoreKeys();
    }

    /**
     * Returns false, leaving the popup closed, when there is no current keyboard or the controller
     * reports no extra suggestions. For example, a 1000 px strip with 20 px of container padding
     * and a minMoreSuggestionsWidth of 0.5 gives maxWidth 980 and maxColWidth 490. The popup is
     * centred on the strip, raised by moreSuggestionsOffset, and anchored at the last recorded
     * touch.
     */
    boolean showMoreKeys() {
        KeySection suggestionsKeyboard = KeyboardController.getInstance().getCurrentKeyboard();
        if (suggestionsKeyboard == null) {
            return false;
        }
        SuggestionStripController controller = this.suggestionController;
        if (!controller.hasMoreSuggestions) {
            return false;
        }
        if (this.keyboardView != null) {
            this.keyboardView.onShowMoreKeysPanel(null);
        }
        int stripWidth = getWidth();
        View container = this.moreSuggestionsContainer;
        int paddingWidth = container.getPaddingLeft() + container.getPaddingRight();
        int maxWidth = stripWidth - paddingWidth;
        SuggestionKeyboard.SuggestionKeyboardBuilder builder = this.moreSuggestionsBuilder;
        int countInStrip = controller.suggestionsCountInStrip;
        int maxColWidth;
        maxColWidth = (int) (maxWidth * controller.minMoreSuggestionsWidth);
        builder.layout(this.suggestions, countInStrip, maxWidth, maxColWidth, controller.getMaxMoreSuggestionsRow(), suggestionsKeyboard);
        this.moreSuggestionsView.setKeyboard(builder.build());
        container.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.moreSuggestionsView.show(this, this.moreKeysListener, stripWidth / 2, -controller.moreSuggestionsOffset, this.moreSuggestionsListener);
        this.moreKeysState = MORE_KEYS_SHOWING_WAITING_RELEASE;
        this.moreKeysAnchorX = this.touchX;
        this.moreKeysAnchorY = this.touchY;
        controller.onMoreSuggestionsShown();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // While no popup is attached, the gesture detector sees each event first so an upward
        // scroll can open the popup; otherwise normal dispatch runs.
        if (!this.moreSuggestionsView.isAttached()) {
            this.touchX = (int) me.getX();
            this.touchY = (int) me.getY();
            return this.gestureDetector.onTouchEvent(me) || super.dispatchTouchEvent(me);
        } else {
            int action = me.getAction();
            int index = me.getActionIndex();
            int x = (int) me.getX(index);
            int y = (int) me.getY(index);
            if (this.moreKeysState == MORE_KEYS_SHOWING_WAITING_RELEASE) {
                // Moving at least modalTolerance sideways or upward ends the waiting state, so
                // later events go to the popup. For example, with a tolerance of 20 and an anchor
                // of (100, 50), a move to (105, 25) rises 25 px and switches state.
                if (Math.abs(x - this.moreKeysAnchorX) >= this.modalTolerance || this.moreKeysAnchorY - y >= this.modalTolerance) {
                    this.moreKeysState = MORE_KEYS_AUTO_CORRECTION;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    this.moreKeysState = MORE_KEYS_NOT_SHOWING;
                    this.moreSuggestionsView.layoutKeyboard();
                }
                return true;
            }
            // Events are shifted into the popup's local coordinates before being passed on, and
            // are always consumed.
            me.setLocation(this.moreSuggestionsView.toLocalX(x), this.moreSuggestionsView.toLocalY(y));
            this.moreSuggestionsView.onTouchEvent(me);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Word views carry their suggestion index as an Integer tag; any other tag, or an index
        // past the current list, is ignored.
        if ((tag instanceof Integer)) {
            int index = (Integer) tag;
            if (index < this.suggestions.size()) {
                StatsLogger.recordCode(12964);
                SuggestedWord word = this.suggestions.getWord(index);
                // The clicked view must be a SuggestionTextView. A contact word's first click
                // starts the lookup instead of committing the word.
                if (!((SuggestionTextView) view).isContactWord() || (this.contactPending)) {
                    this.listener.onSuggestionClicked(index, word);
                } else {
                    this.contactPending = true;
                    loadContactSuggestion(word, index);
                    StatsLogger.recordCode(12011);
                }
            }
        }
    }

    /**
     * Looks up a contact whose display name equals the word on a background thread, takes the
     * first match's id, and fetches its phone number. The continuation runs on the UI thread and
     * passes the result to the listener as a manual pick at the same index, scored
     * Integer.MAX_VALUE.
     */
    private void loadContactSuggestion(final SuggestedWord word, final int index) {
        final Context context = getContext();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "display_name"}, "display_name=?", new String[]{word.word}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        return getPhoneNumber(cursor.getString(0));
                    } catch (Exception e) {
                        // a failed lookup yields no contact suggestion
                    } finally {
                        cursor.close();
                    }
                }
                return null;
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) {
                String phoneNumber = task.getResult();
                // A non-empty number is wrapped in the recommend_word text together with the
                // contact's name.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = getResources().getString(R.string.recommend_word, word.word, phoneNumber);
                }
                SuggestedWord suggestedWord = new SuggestedWord(phoneNumber, Integer.MAX_VALUE, 0, SpellCheckerSession.DICTIONARY_USER_TYPED, -1, -1);
                listener.onPickSuggestionManually(suggestedWord, index, 1);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private String getPhoneNumber(String contactId) {
        // Reads the data1 column, which holds the number for phone rows, from the first phone row
        // of the contact. A missing row or a read failure yields null.
        Cursor pCur = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1", "contact_id"}, "contact_id=?", new String[]{contactId}, null);
        if (pCur != null && pCur.moveToFirst()) {
            try {
                return pCur.getString(0);
            } catch (Exception e) {
                // a failed lookup yields no phone number
            } finally {
                pCur.close();
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing the popup here stops it from outliving the strip once the strip leaves the
        // window.
        this.moreSuggestionsView.dismiss();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the children left to right at their measured widths, with the last child
        // stretched to r. For example, widths 300 and 300 and r 1080 give the last child the span
        // from 600 to 1080.
        int x = l;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, t, i == count - 1 ? r : x + width, b);
            x += width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        // With more than one child, the strip claims the full spec width even if the children
        // measure narrower.
        if (getChildCount() > 1) {
            super.onMeasure(android.view.View.MeasureSpec.makeMeasureSpec(specWidth, android.view.View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
            setMeasuredDimension(specWidth, getMeasuredHeight());
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops the keyboard, listener and word-view references. Clicks after this call would hit a
     * null listener.
     */
    public void release() {
        this.keyboardView = null;
        this.listener = null;
        this.suggestionViews.clear();
        if (this.moreSuggestionsView != null) {
            this.moreSuggestionsView.release();
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Callbacks to the host: the strip emptied, a contact-based word was picked, or a listed word
     * was clicked.
     */
    public interface SuggestionStripListener {
        void onDismissSuggestionStrip();

        void onPickSuggestionManually(SuggestedWord suggestedWord, int index, int i2);

        void onSuggestionClicked(int index, SuggestedWord suggestedWord);
    }
}
