/*
 * Shows one combo page: a RecyclerView grid, which never scrolls vertically, of emoji combo
 * labels. It has two columns in MEDIUM mode and three otherwise, with items a third of the height
 * tall or, in BIG mode, the full height. Keys and a listener given before inflation are held in
 * fields and passed to the inner adapter in onFinishInflate. The inner adapter builds labels on a
 * background task, turning parenthesised emoji names into image spans scaled for the mode. Taps
 * report the key and the current mode to OnEmojiSelectedListener.
 */
package com.renvavan.emoji.newemoji.emojicombo;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.repository.AppContext;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.internal.EmojiNameUtils;
import com.renvavan.emoji.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bolts.Continuation;
import bolts.Task;

public class EmojiComboKeyboardView extends FrameLayout {

    /**
     * Gets the tapped key and the display mode of the page it came from.
     */
    interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiKey key, ComboSize size);
    }

    /**
     * Keys held until the adapter exists; they are replayed in onFinishInflate.
     */
    private EmojiKey[] keyboards;
    private OnEmojiSelectedListener keyboardListener;
    private EmojiComboKeyboardAdapter adapter;
    private DividerDecoration itemDecoration;
    private GridLayoutManager layoutManager;

    private final int textColor;

    public EmojiComboKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = null;
        try {
            // Same attribute index the category layout uses for selectedColor; here it colors the
            // label text and the dividers.
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
            final int colorId = a.getResourceId(1, -1);
            textColor = ThemeResources.getInstance().getColor(colorId, -1);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_recycler_view);
        adapter = new EmojiComboKeyboardAdapter();

        layoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // The divider decoration takes the text color, and setDisplayPageMode later switches its
        // fill-height mode.
        itemDecoration = new DividerDecoration(textColor);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setTextColor(textColor);
        // Keys and a listener set before inflation are replayed into the new adapter.
        if (keyboards != null) {
            adapter.setKeyboards(keyboards);
        }

        if (keyboardListener != null) {
            setKeyboardListener(keyboardListener);
        }
    }

    /**
     * Once the adapter exists, the listener goes straight to it and the keyboardListener field is
     * left as it was.
     */
    public void setKeyboardListener(OnEmojiSelectedListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        } else {
            keyboardListener = listener;
        }
    }

    /**
     * itemDecoration is used without a null check, so this needs onFinishInflate to have run. It
     * must also come before setKeyboard, because label building reads the mode. BIG makes items
     * fill the height, MEDIUM uses 2 columns, and any other mode uses 3.
     */
    public void setDisplayPageMode(ComboSize size) {
        itemDecoration.setFillHeight(size == ComboSize.BIG);
        if (layoutManager != null) {
            layoutManager.setSpanCount(size == ComboSize.MEDIUM ? 2 : 3);
        }
        if (adapter != null) {
            adapter.setDisplayMode(size);
        }
    }

    public void setKeyboard(ComboPage page) {
        keyboards = page.getKeys();
        if (adapter != null) {
            adapter.setKeyboards(page.getKeys());
        }
    }

    /**
     * Drops the keys and the listener here and in the adapter; the pager adapter calls this when a
     * page is destroyed or replaced.
     */
    public void clear() {
        keyboards = null;
        keyboardListener = null;
        if (adapter != null) {
            adapter.clear();
        }
    }

    static class EmojiComboKeyboardAdapter extends RecyclerView.Adapter {

        class EmojiComboViewHolder extends RecyclerView.ViewHolder {
            private int itemHeight;
            TextView label;

            public EmojiComboViewHolder(View itemView, int parentHeight) {
                super(itemView);
                // Integer division first, then truncation: parent height 600 gives 200 - 0.5 =
                // 199.5, so 199.
                itemHeight = (int) (parentHeight / 3 - 0.5f);//3 rows
                adjustHeight();
                label = (TextView) itemView.findViewById(R.id.rl_emoticons_label);

                final Resources resources = AppApplication.getAppContext().getResources();
                int keyboardHeight = ScreenUtils.getKeyboardHeight(resources);
                int defaultHeight = ScreenUtils.getDefaultKeyboardHeight(resources);

                // The font scales only on keyboards shorter than the default: 13 * 600 / 800 gives
                // 9.75 sp. Taller keyboards keep the layout's text size.
                if (keyboardHeight < defaultHeight) {
                    float fontSize = keyboardHeight * 13.0f / defaultHeight;
                    label.setTextSize(fontSize);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The key comes from the label tag set in bind, and the mode is the
                            // adapter's mode at click time.
                            listener.onEmojiSelected((EmojiKey) label.getTag(), displayMode);
                        }
                    }
                });
            }

            void bind(EmojiComboItem item) {
                // Height is reapplied on each bind because a recycled holder may have been created
                // under another mode.
                adjustHeight();
                label.setTag(item.emoji);
                label.setText(item.label);
                label.setTextColor(textColor);
            }

            private void adjustHeight() {
                if (displayMode == ComboSize.BIG) {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    layoutParams.height = itemHeight;
                    itemView.setLayoutParams(layoutParams);
                }
            }

        }

        private int textColor;

        /**
         * The lookbehind and lookahead keep the parentheses out of the match, and the lazy
         * quantifier stops at the first closing one: in "a(b)c(d)" the matches are "b" and "d".
         */
        private Pattern bracketPattern = Pattern.compile("(?<=\\()(.+?)(?=\\))");

        private List<EmojiComboItem> items = new ArrayList<>();
        private ComboSize displayMode;
        private boolean loading;
        private OnEmojiSelectedListener listener;

        void setDisplayMode(ComboSize size) {
            displayMode = size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EmojiComboViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public EmojiComboViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoticons_item_view, parent, false);
            return new EmojiComboViewHolder(itemView, parent.getHeight());
        }

        public void bindHolder(EmojiComboViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Labels are built off the UI thread into a new list that replaces the items list on the
         * continuation. A null array leaves the current items unchanged.
         */
        public void setKeyboards(final EmojiKey[] keyboards) {
            // buildLabel reads displayMode on the background thread, so the mode must be set
            // before this is called. A null array starts no task.
            if (keyboards != null) {
                Task.callInBackground(new Callable<List<EmojiComboItem>>() {
                    public List<EmojiComboItem> call() {
                        loading = true;
                        List<EmojiComboItem> result = new ArrayList<>();
                        long startTime = System.currentTimeMillis();
                        for (EmojiKey emoji : keyboards) {
                            result.add(new EmojiComboItem(emoji, buildLabel(emoji)));
                        }
                        return result;
                    }
                }).onSuccess(new Continuation<List<EmojiComboItem>, Void>() {
                    @Override
                    public Void then(Task<List<EmojiComboItem>> task) {
                        // The whole list is swapped on the UI thread, so the RecyclerView never
                        // sees a list that is only partly built.
                        items = task.getResult();
                        notifyDataSetChanged();
                        loading = false;
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }

        /**
         * Returns null for an empty or null label, which TextView shows as empty text. Each image
         * span covers the match plus its parentheses: in "A(x)B" the match spans 2 to 3, so the
         * span covers 1 to 4, "(x)". Drawables scale by 0.7 in NORMAL, 0.6 in MEDIUM and 0.4
         * otherwise; a 64 px icon becomes 44 px in NORMAL.
         */
        private Spannable buildLabel(EmojiKey emoji) {
            String label = emoji.getLabel();
            Spannable sp;
            if (!TextUtils.isEmpty(label)) {
                sp = new SpannableString(label);
                Matcher matcher = bracketPattern.matcher(label);
                while (matcher.find()) {
                    String match = matcher.group();
                    final String key = EmojiNameUtils.toResourceName(match);
                    int resId = AppContext.getEmojiDrawableId(key);
                    if (resId != 0) {
                        Drawable dra = AppContext.getEmojiResources().getDrawable(resId);

                        if (displayMode == ComboSize.NORMAL) {
                            dra.setBounds(0, 0, (int) (dra.getIntrinsicWidth() * 0.7f), (int) (dra.getIntrinsicHeight() * 0.7f));
                        } else if (displayMode == ComboSize.MEDIUM) {
                            dra.setBounds(0, 0, (int) (dra.getIntrinsicWidth() * 0.6f), (int) (dra.getIntrinsicHeight() * 0.6f));
                        } else {
                            dra.setBounds(0, 0, (int) (dra.getIntrinsicWidth() * 0.4f), (int) (dra.getIntrinsicHeight() * 0.4f));
                        }

                        //括号内表情图片
                        sp.setSpan(new ImageSpan(dra), matcher.start() - 1, matcher.end() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    } else {
                        // The first name with no drawable id stops the scan, so it and any later
                        // bracketed names stay as plain text.
                        break;
                    }
                }
            } else {
                sp = null;
            }
            return sp;
        }

        /**
         * The list is emptied and the view notified before the listener is dropped, so no visible
         * item keeps reporting taps.
         */
        public void clear() {
            items.clear();
            notifyDataSetChanged();
            listener = null;
        }

        void setTextColor(int color) {
            textColor = color;
        }

        public void setListener(OnEmojiSelectedListener listener) {
            this.listener = listener;
        }

    }

}
