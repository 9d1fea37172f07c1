/*
 * Holds one input-method subtype entry for the language list. A bean is built either from a live
 * InputMethodSubtype or from raw layout, locale and mode strings, and in both cases SubtypeUtils
 * derives the display label from the locale and layout set name. Beans travel between components
 * as Parcelables, and the mutable checked, enabled, state and version fields carry selection and
 * dictionary-download progress. Equality uses locale and layout set name, ignoring case, while
 * ordering uses locale alone.
 */
package com.renvavan.emoji.ui.language.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.input.helper.SubtypeUtils;

public class InputMethodBean implements Parcelable, Comparable {

    /**
     * Set only by the constructors and the parcel constructor, and read only by toString and
     * writeToParcel.
     */
    private int iconResId;
    public String label;
    public String extraValue;
    public String locale;
    public String mode;
    public String layoutSetName;

    public boolean checked;
    public boolean enabled;

    public int state;
    public int version;

    /**
     * Mode is not assigned here, so it stays null for beans built from a subtype.
     */
    public InputMethodBean(InputMethodSubtype subtype) {
        this.iconResId = subtype.getIconResId();
        this.extraValue = subtype.getExtraValue();
        this.locale = subtype.getLocale();
        this.layoutSetName = SubtypeUtils.getLayoutSetName(subtype);
        this.label = SubtypeUtils.getDisplayName(subtype.getLocale(),
                layoutSetName);
    }

    public InputMethodBean(int iconResId, String keyboardLayoutSetName,
            String imeSubtypeLocate, String imeSubtypeMode) {
        this.iconResId = iconResId;
        this.locale = imeSubtypeLocate;
        this.mode = imeSubtypeMode;
        // extraValue keeps the layout set string minus any leading "KeyboardLayoutSet...," part,
        // while layoutSetName is resolved separately from the locale and the full string.
        this.extraValue = stripLayoutPrefix(keyboardLayoutSetName);
        this.layoutSetName = SubtypeUtils.resolveLayoutSetName(imeSubtypeLocate,
                keyboardLayoutSetName);
        this.label = SubtypeUtils.getDisplayName(imeSubtypeLocate,
                layoutSetName);
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * If the input starts with "KeyboardLayoutSet", this returns everything after the first comma,
     * so "KeyboardLayoutSetA,B" gives "B". With no comma, indexOf gives -1 and the whole string
     * comes back; a null argument throws.
     */
    private String stripLayoutPrefix(String keyboardLayoutSet) {
        if (keyboardLayoutSet.startsWith("KeyboardLayoutSet")) {
            return keyboardLayoutSet.substring(keyboardLayoutSet.indexOf(",") + 1);
        }
        return keyboardLayoutSet;
    }

    @Override
    public String toString() {
        return "InputMethodBean{" +
                "mIcon=" + iconResId +
                ", label='" + label + '\'' +
                ", imeSubtypeExtraValue='" + extraValue + '\'' +
                ", imeSubtypeLocale='" + locale + '\'' +
                ", imeSubtypeMode='" + mode + '\'' +
                ", layoutSetName='" + layoutSetName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof InputMethodBean) {
            return locale.equalsIgnoreCase(((InputMethodBean) obj).locale)
                    && layoutSetName.equalsIgnoreCase(((InputMethodBean) obj).layoutSetName);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int compareTo(Object obj) {
        InputMethodBean comparable = (InputMethodBean) obj;
        return this.locale.compareTo(comparable.locale);
    }

    /**
     * Rebuilds beans through the protected Parcel constructor below.
     */
    public static final Creator<InputMethodBean> CREATOR = new Creator<InputMethodBean>() {
        @Override
        public InputMethodBean createFromParcel(Parcel in) {
            return new InputMethodBean(in);
        }

        @Override
        public InputMethodBean[] newArray(int size) {
            return new InputMethodBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other scrambles the values. Each boolean travels as one byte, with nonzero meaning true.
     */
    protected InputMethodBean(Parcel in) {
        iconResId = in.readInt();
        label = in.readString();
        extraValue = in.readString();
        locale = in.readString();
        mode = in.readString();
        layoutSetName = in.readString();
        state = in.readInt();
        version = in.readInt();
        enabled = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconResId);
        dest.writeString(label);
        dest.writeString(extraValue);
        dest.writeString(locale);
        dest.writeString(mode);
        dest.writeString(layoutSetName);
        dest.writeInt(state);
        dest.writeInt(version);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
