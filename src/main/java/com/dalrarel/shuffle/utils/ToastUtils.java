/*
 * Builds a toast whose content is a custom layout showing the given text, shows it at once and
 * returns it so the caller can cancel it.
 */
package com.dalrarel.shuffle.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.shuffle.ShuffleResourceIds;

public final class ToastUtils {

    public static Toast makeToast(Context context, CharSequence charSequence, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the Toast holds the view; the layout must contain the
        // toast_text TextView or the next line fails.
        View view = inflater.inflate(ShuffleResourceIds.LayoutIds.toast_layout, null);
        TextView text = view.findViewById(ShuffleResourceIds.ItemIds.toast_text);
        text.setText(charSequence);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
        return toast;
    }

}
