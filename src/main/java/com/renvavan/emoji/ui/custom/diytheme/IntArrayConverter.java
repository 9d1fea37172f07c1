/*
 * Lets greenDAO keep an int array column as one comma-separated string, converting in each
 * direction.
 */
package com.renvavan.emoji.ui.custom.diytheme;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IntArrayConverter implements PropertyConverter<int[], String> {

    public int[] convertToEntityProperty(String intString) {
        // Null or empty text reads back as a null array.
        if (TextUtils.isEmpty(intString)) {
            return null;
        }
        // split drops trailing empty strings, so "1,2," gives two parts; a part that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        String[] allColors = intString.split(",");
        int[] intColors = new int[allColors.length];
        for (int i = 0, intColorsLength = intColors.length; i < intColorsLength; i++) {
            intColors[i] = Integer.valueOf(allColors[i]);
        }
        return intColors;
    }

    /**
     * Every value is followed by a comma, for example {1,2} becomes "1,2,". convertToEntityProperty reads
     * this form back. A null array returns null.
     */
    public String convertToDatabaseValue(int[] value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int valueColor : value) {
            sb.append(valueColor).append(",");
        }
        return sb.toString();
    }
}
