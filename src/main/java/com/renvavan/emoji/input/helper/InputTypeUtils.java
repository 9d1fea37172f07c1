/*
 * Classifies InputType values and EditorInfo options. The predicates compare masked input types
 * with fixed class and variation combinations, and getImeAction picks the editor action.
 */
package com.renvavan.emoji.input.helper;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

public final class InputTypeUtils implements InputType {

    /**
     * Variations that make isPlainText false inside the text class.
     */
    private static final int[] NON_PLAIN_VARIATIONS = {
            TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            TYPE_TEXT_VARIATION_PASSWORD,
            TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            TYPE_TEXT_VARIATION_WEB_PASSWORD
    };

    public static boolean isSpaceOrSpecial(int c) {
        return c == ' ' || isSpecialVariant(c);
    }

    public static boolean isPasswordLike(int inputType) {
        // 0xfff keeps only the TYPE_MASK_CLASS and TYPE_MASK_VARIATION bits, so flags such as
        // multi-line do not affect the exact comparisons below; isSpecialTextVariation masks the
        // same way.
        int type = inputType & 0xfff;
        // password, WebPassword, NumberPassword
        return isPassword(type) || isWebPassword(type) || isUrlVariant(type);
    }

    public static boolean isPlainText(int inputType) {
        // Any non-text class, such as number or phone, is not plain text.
        if (TYPE_CLASS_TEXT != (inputType & TYPE_MASK_CLASS)) {
            return false;
        }
        int variation = inputType & TYPE_MASK_VARIATION;
        for (int ignore : NON_PLAIN_VARIATIONS) {
            if (variation == ignore) {
                return false;
            }
        }
        return true;
    }

    public static int getImeAction(EditorInfo attribute) {
        // The no-enter-action flag outranks a custom actionLabel. With neither, the action bits of
        // imeOptions are returned, e.g. IME_ACTION_SEARCH.
        if ((attribute.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        if (attribute.actionLabel != null) {
            // 自定义动作标签
            return 256;
        }
        return attribute.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    public static boolean isSpecialTextVariation(int inputType) {
        return (inputType & 0xfff) == 145;
    }

    //是否是一个WebPassword的inputType
    private static boolean isWebPassword(int inputType) {
        return inputType == (TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    private static boolean isUrlVariant(int type) {
        return type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private static boolean isPassword(int type) {
        return type == 129;
    }

    private static boolean isSpecialVariant(int c) {
        return c == 208;
    }

}
