/*
 * A FrameLayout that inflates the view_account layout into itself when constructed and keeps
 * references to its nickname text view and avatar image view.
 */
package com.renvavan.emoji.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.emoji.input.R;

public class AccountView extends FrameLayout {
    private TextView nicknameView;
    private ImageView avatarView;

    /**
     * This class has only the two-argument constructor, which is the one layout inflation calls.
     */
    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views as children. The
        // findViewById lookups below only work after that.
        inflate(context, R.layout.view_account, this);
        nicknameView = (TextView) this.findViewById(R.id.nickname);
        avatarView = (ImageView) this.findViewById(R.id.avatar);
    }
}
