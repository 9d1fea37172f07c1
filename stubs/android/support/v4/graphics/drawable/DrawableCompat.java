// Stand-in for the Android support library's android.support.v4.graphics.drawable.DrawableCompat:
// on the platform a drawable tints itself, so wrap hands it back unchanged.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
