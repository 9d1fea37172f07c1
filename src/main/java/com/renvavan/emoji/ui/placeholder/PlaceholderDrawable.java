/*
 * Draws a placeholder: a filled background with a broken-sticker icon centred slightly above the
 * middle and a short refresh label below it. The constructor prepares the icon bitmap, the paints
 * and the text size once. layoutContent places the icon and text from the current bounds and runs
 * again on every bounds change, so draw only paints precomputed positions.
 */
package com.renvavan.emoji.ui.placeholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.eltalor.common.utils.BitmapUtils;
import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.input.R;
import org.uma.util.DisplayUtils;

public class PlaceholderDrawable extends Drawable {

	private static int DEFAULT_COLOR = Color.parseColor("#222222");

	private Rect bounds;
	private Paint backgroundPaint = new Paint();
	private Paint textPaint = new Paint();
	
	private int textY;
	private int textX;
	private String text;
	private Drawable iconDrawable;
	private Rect iconRect = new Rect();

	private int iconOffsetY;
	private int textOffsetY;

	private int iconWidth;
	private int iconHeight;
	private Rect textBounds;

	public PlaceholderDrawable(Context context) {
		this(context, context.getResources().getColor(
				R.color.color_text_F6F6F6), DEFAULT_COLOR);
	}

	public PlaceholderDrawable(Context context, int backgroundColor,
			int foregroundColor) {
		this(context, backgroundColor, foregroundColor, true);
	}
	
	public PlaceholderDrawable(Context context, int backgroundColor,
			int foregroundColor, boolean scaled) {
		Resources res = context.getResources();
		Bitmap errorBitmap;
		// The icon is tinted only when a non-default foreground is given; with the default colour
		// the resource is used as it is.
		if (DEFAULT_COLOR != foregroundColor) {
			errorBitmap = ColorUtils.tintResourceBitmap(context,
					R.drawable.sticker_breakage_icon, foregroundColor);
		} else {
			errorBitmap = BitmapFactory.decodeResource(res,
					R.drawable.sticker_breakage_icon);
		}
		// Scaling shrinks the icon to 90%, so 100 by 80 pixels becomes 90 by 72.
		if (scaled) {
			errorBitmap = BitmapUtils.scaleBitmap(errorBitmap,
					(int) (errorBitmap.getWidth() * 0.9f),
					(int) (errorBitmap.getHeight() * 0.9f));
		}

		iconDrawable = new BitmapDrawable(errorBitmap);
		iconWidth = errorBitmap.getWidth();
		iconHeight = errorBitmap.getHeight();

		textPaint.setAntiAlias(true);
		textPaint.setColor(foregroundColor);
		// Must follow setColor, which replaces the alpha too; 0x66 leaves the label at about 40%
		// opacity.
		textPaint.setAlpha(0x66);
		textPaint.setTextSize(DisplayUtils.spToPx(context, 11));

		iconOffsetY = DisplayUtils.dpToPx(context, 6);
		textOffsetY = DisplayUtils.dpToPx(context, 8);

		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(backgroundColor);

		textBounds = new Rect();
		text = context.getResources().getString(R.string.no_net_btn_refresh);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);

		// Bounds are still empty for a new drawable, so onBoundsChange repeats the layout once
		// real bounds are set.
		layoutContent();
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, bounds.width(), bounds.height(), backgroundPaint);
		iconDrawable.setBounds(iconRect);
		iconDrawable.draw(canvas);
		if (!TextUtils.isEmpty(text)) {
			canvas.drawText(text, textX, textY, textPaint);
		}
	}
	
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        layoutContent();
    }

	private void layoutContent() {
		bounds = getBounds();

		// Example: bounds of 200 by 100, an icon of 40 by 40 and an icon offset of 6 give an icon
		// rect from 80,24 to 120,64.
		int iconLeft = (bounds.width() - iconWidth) / 2;
		int iconTop = (bounds.height() - iconHeight) / 2 - iconOffsetY;
		int iconRight = (bounds.width() + iconWidth) / 2;
		int iconBottom = (bounds.height() + iconHeight) / 2 - iconOffsetY;
		iconRect.set(iconLeft, iconTop, iconRight, iconBottom);

		// With text bounds of 60 by 12 and a text offset of 8, the label starts at x 70 with its
		// baseline at y (100+12+40)/2+8 = 84, below the icon bottom.
		textX = (bounds.width() - Math.abs(textBounds.width())) / 2;
		textY = (bounds.height() + Math.abs(textBounds.height()) + iconHeight)
				/ 2 + textOffsetY;
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and colour filter reach only the background paint; the icon and label are
		// unaffected.
		backgroundPaint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		backgroundPaint.setColorFilter(colorFilter);
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
