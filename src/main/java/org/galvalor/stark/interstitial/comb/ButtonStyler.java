/*
 * Colors a button from an icon bitmap. It extracts a palette, then uses the most populated swatch
 * for the normal background and the text color, and the light vibrant swatch for the pressed
 * background. These become a rounded state-list drawable. Any exception along the way is
 * swallowed, so styling is best effort.
 */
package org.galvalor.stark.interstitial.comb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class ButtonStyler {

  public static void styleButton(BitmapDrawable drawable, final View button) {
    if (drawable != null) {
      try {
        final float density = button.getContext().getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density. At density 2 the radius is 48 px, the width 266 px
        // and the height 96 px; since the height is twice the radius, the ends are fully rounded.
        final float radius = 24 * density;
        final float width = 133 * density;
        final float height = radius * 2;

        //1. build two kinds of buttons
        Palette palette = null;
        Bitmap iconBmp = drawable.getBitmap();
        if (iconBmp != null && !iconBmp.isRecycled()) {
          palette = Palette.generate(iconBmp);
        }

        Palette.Swatch swatch = null;
        if (palette != null) {
          List<Palette.Swatch> swatches = palette.getSwatches();
          if (swatches.size() > 0) {
            // Keeps the swatch with the largest population. On a tie the first one seen wins.
            int maxPopulation = 0;
            for (Palette.Swatch item : swatches) {
              int itemPopulation = item.getPopulation();
              if (itemPopulation > maxPopulation) {
                maxPopulation = itemPopulation;
                swatch = item;
              }
            }
          }
        }

        int normalColor = swatch.getRgb();
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setColor(normalColor);
        gdNormal.setCornerRadius(radius);
        gdNormal.setSize((int) width, (int) height);

        int pressColor = palette.getLightVibrantSwatch().getRgb();
        GradientDrawable gdPress = new GradientDrawable();
        gdPress.setColor(pressColor);
        gdPress.setCornerRadius(radius);
        gdPress.setSize((int) width, (int) height);

        StateListDrawable drawableSeleted = new StateListDrawable();
        // The first entry matches whenever the view is not pressed, and the second supplies the
        // pressed look.
        drawableSeleted.addState(new int[]{-android.R.attr.state_pressed}, gdNormal);
        drawableSeleted.addState(new int[]{android.R.attr.state_pressed}, gdPress);

        // Only a Button gets its text color and background set; any other view is left untouched
        // even though the drawables were built.
        if (button instanceof Button) {
          ((Button) button).setTextColor(swatch.getBodyTextColor());
          button.setBackgroundDrawable(drawableSeleted);
        }

      } catch (Exception ex) {
        //do nothing for safety
      }
    }
  }
}
