/*
 * Maps the three combo cell sizes to their span. The span is the number of keys a row of that size
 * holds: 9, 6 or 3.
 */
package com.renvavan.emoji.newemoji.emojicombo;

enum ComboSize {
    NORMAL(9), MEDIUM(6), BIG(3);

    int span;

    ComboSize(int i) {
        this.span = i;
    }

    /**
     * Any other span, such as a stored 4, falls back to NORMAL rather than failing.
     */
    public static ComboSize fromSpan(int itemSize) {
        ComboSize retVal;
        switch (itemSize) {
            case 9:
                retVal = ComboSize.NORMAL;
                break;
            case 6:
                retVal = ComboSize.MEDIUM;
                break;
            case 3:
                retVal = ComboSize.BIG;
                break;
            default:
                retVal = ComboSize.NORMAL;
                break;
        }
        return retVal;
    }
}
