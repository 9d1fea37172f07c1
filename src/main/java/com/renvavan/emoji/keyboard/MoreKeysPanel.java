package com.renvavan.emoji.keyboard;

import android.view.View;

/**
 * A panel of keys shown over a keyboard (more keys of a key, more suggestions). The panel's
 * container view is added to and removed from the window by its MoreKeysPanelListener.
 */
public interface MoreKeysPanel {
    interface MoreKeysPanelListener {
        /** Adds the panel's container view to the window. */
        void onShowMoreKeysPanel(MoreKeysPanel panel);

        /** Removes the panel's container view; false when it was not showing. */
        boolean onDismissMoreKeysPanel(MoreKeysPanel panel);

        /** The finger slid off the panel's keys. */
        void onCancelMoreKeysPanel(MoreKeysPanel panel);
    }

    MoreKeysPanelListener EMPTY_LISTENER = new MoreKeysPanelListener() {
        @Override
        public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        }

        @Override
        public boolean onDismissMoreKeysPanel(MoreKeysPanel panel) {
            return false;
        }

        @Override
        public void onCancelMoreKeysPanel(MoreKeysPanel panel) {
        }
    };

    /**
     * Places the panel so that its default key is at (pointX, pointY) of parentView and shows it
     * through panelListener; the keys it sends go to keyListener.
     */
    void show(View parentView, MoreKeysPanelListener panelListener, int pointX, int pointY,
            KeyboardActionListener keyListener);

    boolean dismiss();

    void onDown(int x, int y, int pointerId, long eventTime);

    void onMove(int x, int y, int pointerId, long eventTime);

    void onUp(int x, int y, int pointerId, long eventTime);

    /** An x of the parent view in the panel's coordinates. */
    int toLocalX(int x);

    int toLocalY(int y);

    View getContainerView();

    boolean isAttached();

    EmojiKey getFromKey();

    void setFromKey(EmojiKey fromKey);
}
