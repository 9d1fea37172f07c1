// Stand-in for the Android support library's android.support.v4.view.ViewCompat: the called
// position and rotation helpers, answered by the platform View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static float getX(View view) {
        return view.getX();
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }
}
