/*
 * Draws an emoji keyboard and handles its touches directly. A down finds the key with KeyDetector,
 * marks it pressed and has KeyboardHandler schedule a preview at the tap timeout and a more-keys
 * panel at tap plus long-press timeout. An up is either handed to the open panel or reports a
 * click, and then the key is released. Previews are ImageViews kept per key code and, like the
 * panel, live in a PreviewPlacerView added to the window's content view. A click is sent only if
 * mPreviewSuppressed was set during the press.
 */
package com.renvavan.emoji.keyboard.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.CoordinateUtils;
import com.renvavan.emoji.input.helper.ViewLayoutUtils;
import com.renvavan.emoji.input.helper.WeakHandler;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeyDetector;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardView;
import com.renvavan.emoji.keyboard.MoreKeysKeyboard;
import com.renvavan.emoji.keyboard.MoreKeysKeyboardView;
import com.renvavan.emoji.keyboard.MoreKeysPanel;
import com.renvavan.emoji.theme.ThemeResources;

import org.uma.util.DisplayUtils;

import bolts.Task;

import java.util.WeakHashMap;
import java.util.concurrent.Callable;

public final class ScrollKeyboardView extends KeyboardView implements
		MoreKeysPanel.MoreKeysPanelListener {
	/**
	 * Read once from the system: the preview is scheduled TAP_TIMEOUT after the down, and the
	 * more-keys panel TAP_TIMEOUT plus LONG_PRESS_TIMEOUT after it.
	 */
	private static final int LONG_PRESS_TIMEOUT = ViewConfiguration
			.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	/**
	 * Raw screen coordinates of the last down, which is the centre of mTouchArea.
	 */
	private float mDownY;
	private float mDownX;

	private KeyDetector mKeyDetector;
	/**
	 * Starts as a no-op listener; the up handler still checks for null because
	 * setOnKeyClickListener accepts any value.
	 */
	private KeyboardActionListener mKeyListener = KeyboardActionListener.EMPTY_LISTENER;
	private EmojiKey mPressedKey;

	/**
	 * Turned off in the constructor when the theme gives no preview background.
	 */
	private boolean mPreviewEnabled;
	private PreviewPlacerView mPreviewPlacer;
	private final boolean mPreviewCentered;
	private final Drawable mPreviewBackground;
	private PreviewPosition mPreviewPosition;
	/**
	 * Preview views keyed by key code; getPreviewView replaces the entry with a fresh view on
	 * every show, so each code has at most one.
	 */
	private final SparseArray<ImageView> mPreviewViews;

	private static final int PREVIEW_LAYOUT_MODE_ORIGINAL = 0;
	private int mPreviewLayoutMode;
	private final int mPreviewHeight;
	private final int mPreviewOffset;

	private static final int DISMISS_KEY_PREVIEW = 0;
	private static final int SHOW_KEY_PREVIEW = 1;
	private static final int SHOW_MORE_KEYS_KEYBOARD = 2;

	/**
	 * Runs the delayed show-preview, dismiss-preview and more-keys steps; each of its messages
	 * carries the key in obj.
	 */
	private final KeyboardHandler mTimerHandler;
	/**
	 * A copy of the down event, kept so the more-keys panel can replay it and the tap duration can
	 * be measured; it is recycled on the next down and in closing.
	 */
	private MotionEvent mDownEvent;
	/**
	 * A 20 by 20 pixel square in raw coordinates around the down point; an up outside it is not a
	 * tap.
	 */
	private RectF mTouchArea;
	/**
	 * Set by showKeyPreview for any non-null key, or by a tap on a code -4 key, and cleared by
	 * dispatchKeyPreview and closing. Click reporting on up requires it.
	 */
	private boolean mPreviewSuppressed;

	private boolean mMoreKeysShowing;
	private MoreKeysPanel mMoreKeysPanel;
	private final View mMoreKeysContainer;
	private final int[] mCoordinates;
	/**
	 * More-keys keyboards already built, one per key; weak keys let an entry go once its key is no
	 * longer referenced.
	 */
	private final WeakHashMap<EmojiKey, KeySection> mMoreKeysKeyboardCache;
	private static final int STATE_HAS_MINI_KEYBD = R.attr.state_has_morekeys;
	private static final int STATE_LEFT_EDGE = R.attr.state_left_edge;
	private static final int STATE_RIGHT_EDGE = R.attr.state_right_edge;
	/**
	 * Indexed [posType][hasMoreKeys]. posType is 0 for a preview left where it was computed, 1
	 * when it is clamped to the left edge and 2 when clamped to the right. The second index is 1
	 * when the key has more keys.
	 */
	private static final int[][][] MORE_KEYS_STATE_SETS = {
			{ EMPTY_STATE_SET, { STATE_HAS_MINI_KEYBD, } },
			{ { STATE_LEFT_EDGE, }, { STATE_LEFT_EDGE, STATE_HAS_MINI_KEYBD, } },
			{ { STATE_RIGHT_EDGE, },
					{ STATE_RIGHT_EDGE, STATE_HAS_MINI_KEYBD, } } };

	private final long mKeyRepeatStartTimeout;
	private final long mKeyRepeatInterval;

	public ScrollKeyboardView(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.attr.mainKeyboardViewStyle);
	}

	public ScrollKeyboardView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		mPreviewPlacer = new PreviewPlacerView(context, attrs);
		mPreviewViews = CollectionFactory.newSparseArray();

		mCoordinates = CoordinateUtils.newInstance();
		mTimerHandler = new KeyboardHandler(this);

		mPreviewPosition = new PreviewPosition();
		mPreviewCentered = true;
		// Initial visible width, used until showKeyPreview measures a real preview.
		mPreviewPosition.mVisibleWidth = DisplayUtils.dpToPx(context, 60.0f);

		mMoreKeysKeyboardCache = CollectionFactory.newWeakHashMap();
		mKeyDetector = new KeyDetector(0.0f);
		mPreviewEnabled = true;

		mMoreKeysContainer = LayoutInflater.from(context).inflate(
				R.layout.more_keys_keyboard, null);

		TypedArray mainKeyboardViewAttr = context.obtainStyledAttributes(attrs,
				R.styleable.MainKeyboardView, defStyle, R.style.MainKeyboardView);

		final ThemeResources res = ThemeResources.getInstance();

		mPreviewBackground = res.getDrawable(mainKeyboardViewAttr.getResourceId(39, 0));
		// Without a background previews stay off, and showKeyPreview then only sets
		// mPreviewSuppressed.
		if(mPreviewBackground == null) {
			mPreviewEnabled = false;
		}
		mPreviewLayoutMode = mainKeyboardViewAttr.getInt(42, PREVIEW_LAYOUT_MODE_ORIGINAL);
		mPreviewHeight = res.getDimensionSize(mainKeyboardViewAttr.getResourceId(
				41, R.dimen.key_preview_height), 0);
		mPreviewOffset = res.getDimensionOffset(mainKeyboardViewAttr.getResourceId(
				43, R.dimen.key_preview_offset_white),
				0);
		// Recycled only after every attribute above has been read.
		mainKeyboardViewAttr.recycle();

		mTouchArea = new RectF();

		mKeyRepeatStartTimeout = getResources().getInteger(R.integer.config_key_repeat_start_timeout);
		mKeyRepeatInterval = getResources().getInteger(R.integer.config_key_repeat_interval);
	}

	/**
	 * Grows from half size and half opacity to full in 30 ms, pivoting at the horizontal centre of
	 * the bottom edge so the preview rises out of the key.
	 */
	public static AnimationSet getShowAnimation() {
		ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1f);
		scale.setDuration(30);
		AnimationSet set1 = new AnimationSet(true);
		set1.addAnimation(scale);

		Animation alpha = new AlphaAnimation(0.5f, 1.0f);
		alpha.setDuration(30);
		AccelerateInterpolator accelerate = new AccelerateInterpolator();
		set1.setInterpolator(accelerate);
		set1.addAnimation(alpha);
		return set1;
	}

	/**
	 * Grows to 1.2 times its size while fading out in 30 ms, around the same bottom-centre pivot.
	 */
	public static AnimationSet getDismissAnimation() {
		ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1f);
		scale.setDuration(30);
		AnimationSet set1 = new AnimationSet(true);
		set1.addAnimation(scale);

		Animation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(30);
		AccelerateInterpolator accelerate = new AccelerateInterpolator();
		set1.setInterpolator(accelerate);
		set1.addAnimation(alpha);
		return set1;
	}

	/**
	 * Hides the preview and removes it from its parent, either at once or when the dismiss
	 * animation ends; the removal is handed to bolts' UI-thread executor. A preview that is
	 * already detached is only hidden.
	 */
	private static void dismissPreview(final ImageView previewText,
			boolean isAnim) {
		final ImageView transientPreviewText = previewText;
		if (!isAnim) {
			if (previewText != null) {
				previewText.setVisibility(GONE);
				final ViewParent previewPlacer = previewText.getParent();
				if (previewPlacer != null) {
					Task.call(new Callable<Void>() {
						@Override
						public Void call() {
							((ViewGroup) previewPlacer)
									.removeView(transientPreviewText);
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
				}
			}
		} else {
			if (previewText != null) {
				AnimationSet animation = getDismissAnimation();
				previewText.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
						transientPreviewText.setVisibility(GONE);
						final ViewParent previewPlacer = transientPreviewText
								.getParent();
						if (previewPlacer != null) {
							Task.call(new Callable<Void>() {
								@Override
								public Void call() {
									((ViewGroup) previewPlacer)
											.removeView(transientPreviewText);
									return null;
								}
							}, Task.UI_THREAD_EXECUTOR);
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});
			}
		}
	}

	public void setOnKeyClickListener(KeyboardActionListener listener) {
		mKeyListener = listener;
	}

	@Override
	public void setKeyboard(KeySection keyboard) {
		super.setKeyboard(keyboard);
		mKeyDetector.setKeyboard(keyboard, 0, 0);
	}

	/**
	 * Attaches {@link PreviewPlacerView} to the window's content view.
	 */
	private void attachPreviewPlacer() {
		// Attached at most once; later calls return early.
		if (mPreviewPlacer.getParent() != null)
			return;

		final int width = getWidth();
		final int height = getHeight();
		// Before layout there is no size, so attaching is put off and a later call tries again.
		if (width == 0 || height == 0) {
			return;
		}
		getLocationInWindow(mCoordinates);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int displayHeight = metrics.heightPixels;
		// For a display 1920 pixels tall the cut-off is 480, so a view whose top is at window y
		// 400 leaves the placer detached.
		if (CoordinateUtils.y(mCoordinates) < displayHeight / 4) {
			// Skip attaching while this view sits in the top quarter of the display.
			return;
		}

		final View rootView = getRootView();
		if (rootView == null) {
			return;
		}

		final ViewGroup windowContentView = (ViewGroup) rootView
				.findViewById(android.R.id.content);
		if (windowContentView != null) {
			windowContentView.addView(mPreviewPlacer);
			mPreviewPlacer.dispatchUpdate(mCoordinates, width, height);
		}
	}

	/**
	 * Redraws every key only when the flag actually changes.
	 */
	private void setMoreKeysShowing(boolean showing) {
		if (mMoreKeysShowing != showing) {
			mMoreKeysShowing = showing;
			invalidateAllKeys();
		}
	}

	/**
	 * Dismiss all key previews.
	 */
	private void dismissAllPreviews() {
		for (int i = 0, previewCount = mPreviewViews.size(); i < previewCount; i++) {
			dismissPreview(mPreviewViews.valueAt(i), true);
		}
	}

	@Override
	public boolean onDismissMoreKeysPanel(final MoreKeysPanel host) {
		setMoreKeysShowing(false);

		if (isMoreKeysShowing()) {
			if (mMoreKeysPanel == null) {
				return false;
			}

			final MoreKeysPanel dismissing = mMoreKeysPanel;
			mMoreKeysPanel = null;

			View panelView = (View) dismissing;
			android.view.animation.AnimationSet animation = getDismissAnimation();
			panelView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					final Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							mPreviewPlacer.removeView(dismissing
									.getContainerView());
						}
					});

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			return true;
		}
		return false;
	}

	@Override
	public void onCancelMoreKeysPanel(final MoreKeysPanel host) {

	}

	/**
	 * Uses the coordinates of this action's pointer, in view coordinates.
	 */
	private EmojiKey getKeyAt(MotionEvent event) {
		final int index = event.getActionIndex();
		final int x = (int) event.getX(index);
		final int y = (int) event.getY(index);
		return mKeyDetector.detectHitKey(x, y);
	}

	public boolean isPreviewEnabled() {
		return mPreviewEnabled;
	}

	/**
	 * Cancels any pending show-preview and more-keys messages, then queues a dismiss.
	 * mPreviewLayoutMode is passed as the delay, so with the default mode 0 the dismiss is queued
	 * without delay.
	 */
	private void dispatchKeyPreview(EmojiKey key, boolean isAnim) {
		mPreviewSuppressed = false;
		mTimerHandler.cancelAllMessages();
		mTimerHandler.sendDismissPreview(mPreviewLayoutMode, key, isAnim);
	}

	/**
	 * Unpresses and redraws the key and dismisses its preview with animation; mPressedKey itself
	 * is left set.
	 */
	private void releaseKey(EmojiKey key) {
		if (key == null) {
			return;
		}
		key.onReleased();
		invalidateKey(key);
		dispatchKeyPreview(key, true);
	}

	/**
	 * Unlike releaseKey, clears mPressedKey and leaves previews and pending messages alone.
	 */
	public void cancelPressedKey() {
		final EmojiKey pressedKey = mPressedKey;
		if (pressedKey == null) {
			return;
		}
		pressedKey.onReleased();
		invalidateKey(pressedKey);
		mPressedKey = null;
	}

	/**
	 * Goes to the grandparent, not the parent, and needs both to exist.
	 */
	private void requestDisallowIntercept(boolean disallowIntercept) {
		getParent().getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Places a preview of the key's icon above the key in window coordinates and animates it in.
	 * mPreviewSuppressed is set for every non-null key, even when previews are off or the code is
	 * -4; neither case gets a preview view.
	 */
	private void showKeyPreview(EmojiKey key) {
		final PreviewPosition pos = mPreviewPosition;
		final KeySection keyboard = getKeyboard();
		if(!mPreviewEnabled) {
			pos.mVisibleOffset = - keyboard.verticalGap;
			if (key != null) {
				mPreviewSuppressed = true;
			}
			return;
		}
		if (key == null) {
			return;
		}
		mPreviewSuppressed = true;
		if (key.getCode() == -4) {
			return;
		}
		final ImageView previewText = getPreviewView(key.getCode());
		// 移除不必要的
		dismissPreview(previewText, false);
		if (previewText.getParent() == null) {
			addPreviewToWindow(previewText);
		}
		// Cancel the previous {@link DISMISS_KEY_PREVIEW}.
		mTimerHandler.cancelKeyPreview(key);
		int posType = 0;
		final Drawable keyBackground = previewText.getBackground();
		// A new drawable from the icon's constant state, so sizing it for the preview does not
		// touch the key's own drawable.
		final Drawable keyDrawable = key.getIcon(keyboard.iconSet).getConstantState()
				.newDrawable();
		previewText.setImageDrawable(keyDrawable);
		previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		final int keyDrawWidth = keyDrawable.getIntrinsicWidth();
		final int previewWidth = previewText.getMeasuredWidth();
		// At least as tall as the key.
		final int previewHeight = mPreviewHeight > key.getHeight() ? mPreviewHeight : key.getHeight();
		// A bitmap background is laid out as a square of the preview height.
		final int previewLayoutWidth = (mPreviewBackground != null
				&& mPreviewBackground instanceof BitmapDrawable) ? previewHeight : previewWidth;
		pos.mVisibleWidth = previewWidth - previewText.getPaddingLeft() - previewText.getPaddingRight();
		pos.mVisibleHeight = mPreviewHeight - previewText.getPaddingTop() - previewText.getPaddingBottom();
		pos.mVisibleOffset = mPreviewOffset - previewText.getPaddingBottom();

		// Adjust the horizontal position to the parent window of this
		// {@link KeyboardView}.
		getLocationInWindow(mCoordinates);
		// Centres the preview over the icon, shifts it right by 8 dp and moves it into window
		// coordinates. Key drawX 100, layout width 120 and icon width 60 give 100 - 30 + 8dp +
		// window x. The result is then clamped to [0, width - previewWidth], and posType records 1
		// or 2 when it is clamped.
		int previewX = key.getDrawX()
				- (previewLayoutWidth - keyDrawWidth) / 2
				+ DisplayUtils.dpToPx(getContext(), 8.0f)
				+ CoordinateUtils.x(mCoordinates);	//  调整位置
		// Place the preview so that it doesn't span out of this
		// {@link KeyboardView}.
		if (previewX < 0) {
			previewX = 0;
			posType = 1;
		} else if (previewX > getWidth() - previewWidth) {
			previewX = getWidth() - previewWidth;
			posType = 2;
		} else {
			posType = 0;
		}
		// Puts the preview's bottom mPreviewOffset below the key's top. Key y 200, preview height
		// 150, offset 10 and window y 1000 give 1060, with the bottom at 1210.
		final int previewY = key.getY() - previewHeight + mPreviewOffset
				+ CoordinateUtils.y(mCoordinates);

		// Picks the edge and more-keys variant of a state-list background from
		// MORE_KEYS_STATE_SETS.
		if (keyBackground != null && keyBackground instanceof StateListDrawable) {
			((StateListDrawable) keyBackground).setState(MORE_KEYS_STATE_SETS[posType][key.getMoreKeys() == null ? 0 : 1]);
		}
		ViewLayoutUtils.placeViewAt(previewText, previewX, previewY, previewLayoutWidth, previewHeight);
		previewText.setVisibility(VISIBLE);
		final AnimationSet animation = getShowAnimation();
		previewText.startAnimation(animation);
	}

	/**
	 * Always returns a freshly inflated preview and replaces any old one for the same code in
	 * mPreviewViews, so that code keeps at most one entry. Every new view gets the same background
	 * drawable.
	 */
	private ImageView getPreviewView(int keyCode) {
		final ImageView previewText = mPreviewViews.get(keyCode);
		if (previewText != null) {
			// Stop the old preview's animation and detach it from its parent.
			Animation existingAnimation = previewText.getAnimation();
			if (existingAnimation != null) {
				existingAnimation.cancel();
			}
			previewText.clearAnimation();
			previewText.setVisibility(GONE);
			final ViewParent previewPlacer = previewText.getParent();
			if (previewPlacer != null) {
				Task.call(new Callable<Void>() {
					@Override
					public Void call() {
						((ViewGroup) previewPlacer)
								.removeView(previewText);
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
			}
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());
		final ImageView newPreviewText = (ImageView) inflater.inflate(R.layout.emoji_key_preview_layout, null);
		if (mPreviewBackground != null) {
			newPreviewText.setBackgroundDrawable(mPreviewBackground);
		}
		mPreviewViews.put(keyCode, newPreviewText);
		return newPreviewText;
	}

	/**
	 * If attachPreviewPlacer skipped attaching, the preview goes into a placer that is not in the
	 * window and stays invisible.
	 */
	private void addPreviewToWindow(ImageView preview) {
		attachPreviewPlacer();
		mPreviewPlacer.addView(preview,
				ViewLayoutUtils.newLayoutParams(mPreviewPlacer, 0, 0));
	}

	/**
	 * Opens the more-keys panel for a long-pressed key and stops the grandparent from
	 * intercepting. It then replays the saved down into the panel so the held finger keeps driving
	 * it.
	 */
	private void showMoreKeys(EmojiKey parentKey) {
		final EmojiKey key = parentKey;
		final Context context = getContext();
		final MoreKeysPanel moreKeysPanel = createMoreKeysPanel(key, context);
		if (moreKeysPanel == null)
			return;
		requestDisallowIntercept(true);

		final int[] screenCoordinates = CoordinateUtils.newInstance();
		// When previews are off or the key has none, x comes from a freshly created coordinate
		// array; otherwise it is the key's horizontal centre. y is the key's top plus the last
		// preview's visible offset.
		final boolean showPopupKeyboardAtTouchedPoint = (!isPreviewEnabled() || key
				.noKeyPreview());
		final boolean needsToTransformTouchCoordinate = mPreviewCentered
				&& showPopupKeyboardAtTouchedPoint;
		moreKeysPanel.show(this, this,
				needsToTransformTouchCoordinate ? CoordinateUtils
						.x(screenCoordinates) : key.getX() + key.getWidth() / 2,
				key.getY() + mPreviewPosition.mVisibleOffset,
				mKeyListener);

		onShowMoreKeysPanel(moreKeysPanel);

		if (mDownEvent != null) {
			mMoreKeysPanel.onDown(
					mMoreKeysPanel.toLocalX((int) mDownEvent.getX()),
					mMoreKeysPanel.toLocalY((int) mDownEvent.getY()),
					0, SystemClock.uptimeMillis());
		}
	}

	/**
	 * Returns null for a key without more keys. The keyboard is built once per key and cached, and
	 * every panel shares the one inflated container and its keyboard view.
	 */
	private MoreKeysPanel createMoreKeysPanel(EmojiKey key,
			Context context) {
		if (key.getMoreKeys() == null)
			return null;

		KeySection moreKeysKeyboard = mMoreKeysKeyboardCache.get(key);
		if (moreKeysKeyboard == null) {
			moreKeysKeyboard = new MoreKeysKeyboard.Builder(context,
					key, this, mPreviewPosition).build();
			mMoreKeysKeyboardCache.put(key, moreKeysKeyboard);
		}

		final View container = mMoreKeysContainer;
		final MoreKeysKeyboardView moreKeysKeyboardView = (MoreKeysKeyboardView) container
				.findViewById(R.id.more_keys_keyboard_view);
		moreKeysKeyboardView.setKeyboard(moreKeysKeyboard);
		container.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		moreKeysKeyboardView.setFromKey(key);
		return moreKeysKeyboardView;
	}

	/**
	 * A panel counts only while it is set and attached.
	 */
	public boolean isMoreKeysShowing() {
		return mMoreKeysPanel != null && mMoreKeysPanel.isAttached();
	}

	@Override
	public void onShowMoreKeysPanel(MoreKeysPanel moreKeysPanel) {
		attachPreviewPlacer();
		if (moreKeysPanel.isAttached()) {
			((ViewGroup) moreKeysPanel.getContainerView().getParent()).removeView(moreKeysPanel.getContainerView());
		}
		try {
			View container = moreKeysPanel.getContainerView();
			ViewParent parent = container.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(container);
			}
			mPreviewPlacer.addView(container);
			mMoreKeysPanel = moreKeysPanel;
			setMoreKeysShowing(true);
		} catch (Exception e) {
			// Ignore exception of attaching panel.
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, up, move and cancel are handled; any other masked action falls through and
		// returns true.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The previous gesture's saved down event is recycled before a new one is stored.
			if (mDownEvent != null) {
				mDownEvent.recycle();
				mDownEvent = null;
			}		
			
			// A new down closes any open panel and releases the previous key first.
			dismissMoreKeysPanelIfShowing();
			releaseKey(mPressedKey);
			
			mPressedKey = getKeyAt(event);
			if (mPressedKey == null) {
				// Returning false for a down on no key makes the framework skip the rest of this
				// gesture.
				return false;
			}
			// Kept as a copy because the framework reuses the event it passes in.
			mDownEvent = MotionEvent.obtain(event);
			mDownX = mDownEvent.getRawX();
			mDownY = mDownEvent.getRawY();
			mTouchArea.set(mDownX - 10, mDownY - 10, mDownX + 10, mDownY + 10);
			// Code -18 keys are pressed and drawn but get no preview, no panel and no click. Both
			// timers run from the down time: the preview at down + TAP_TIMEOUT and the panel at
			// down + TAP_TIMEOUT + LONG_PRESS_TIMEOUT.
			if (mPressedKey.getCode() != -18) {
				mTimerHandler.scheduleKeyPreview(mDownEvent.getDownTime(),
						mPressedKey);
				mTimerHandler.scheduleMoreKeys(mDownEvent.getDownTime(), mPressedKey);
			}
			mPressedKey.onPressed();
			invalidateKey(mPressedKey);
			break;

		case MotionEvent.ACTION_UP:

			if (mPressedKey == null || mDownEvent == null) {
				return false;
			}
			// With a panel open, the up goes to the panel in its local coordinates and no click is
			// reported here.
			if (isMoreKeysShowing()) {
				int index = mMoreKeysPanel.toLocalX((int)event.getX());
				int y = mMoreKeysPanel.toLocalY((int)event.getY());
				mMoreKeysPanel.onUp(index, y, 0, event.getEventTime());
				requestDisallowIntercept(false);
			} else {
				// A quick tap shows the preview at once instead of waiting for the scheduled one,
				// and that sets mPreviewSuppressed; a slow press relies on the scheduled preview
				// having run. An up inside the square before TAP_TIMEOUT reports a click, while
				// one that drifted out before TAP_TIMEOUT reports none.
				if (mTouchArea.contains(event.getRawX(), event.getRawY())
						&& mPressedKey.getCode() != -18) {
					boolean isTap = (event.getEventTime()
							- mDownEvent.getEventTime() < TAP_TIMEOUT);
					if (isTap) {
						if (mPressedKey.getCode() == -4) {
							mPreviewSuppressed = true;
						} else {
							showKeyPreview(mPressedKey);
						}
					}
				}
				// A click is reported only if the preview step ran (or a -4 key was tapped) during
				// this press. Code -4 keys send their output text and all others send their label.
				if (mPressedKey.getCode() != -18
						&& mKeyListener != null && mPreviewSuppressed) {
					if (mPressedKey.getCode() == -4) {
						mKeyListener.onKeyClick(mPressedKey.getOutputText());
					} else {
						mKeyListener.onKeyClick(mPressedKey.getLabel());
					}
				}
			}
			// Release cancels the pending timers and clears mPreviewSuppressed; mPressedKey stays
			// set until the next down or cancelPressedKey.
			releaseKey(mPressedKey);
			dismissMoreKeysPanel();
			break;

		case MotionEvent.ACTION_MOVE:
			if (mPressedKey == null) {
				return false;
			}
			float nowX = event.getRawX();
			float offsetX = nowX - mDownX;
			float nowY = event.getRawY();
			float offsetY = nowY - mDownY;
			
			// Moves only matter while a panel is open; leaving the key does not cancel the press.
			if (isMoreKeysShowing()) {
				int index = mMoreKeysPanel.toLocalX((int)event.getX());
				int y = mMoreKeysPanel.toLocalY((int)event.getY());
				mMoreKeysPanel.onMove(index, y,
						0, event.getEventTime());
					
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancel releases the key without reporting a click.
			if (mPressedKey == null) {
				return false;
			}
			releaseKey(mPressedKey);
			dismissMoreKeysPanel();
			break;
		}
		return true;

	}

	/**
	 * Ends the panel's gesture with an up at local (0, 0) before dismissing it.
	 */
	private void dismissMoreKeysPanelIfShowing() {
		if (isMoreKeysShowing()) {
			requestDisallowIntercept(false);
			mMoreKeysPanel.onUp(0,0,0, 0L);
			dismissMoreKeysPanel();
		}
	}

	/** Dismisses previews and the more keys panel and drops the saved down event. */
	@Override
	public void closing() {
		super.closing();
		mPreviewSuppressed = false;
		dismissAllPreviews();
		if (mMoreKeysPanel != null) {
			dismissMoreKeysPanel();
		}
		if (mDownEvent != null) {
			mDownEvent.recycle();
			mDownEvent = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		dismissAllPreviews();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == GONE) {
			if (mPressedKey != null) {
				releaseKey(mPressedKey);
			}
			closing();
		}
	}

	/**
	 * Runs the delayed steps for the outer view and drops a message once getOuter returns null.
	 * Each message carries its key in obj.
	 */
	private static class KeyboardHandler extends WeakHandler<ScrollKeyboardView> {
		KeyboardHandler(ScrollKeyboardView view) {
			super(view);
		}

		@Override
		public void handleMessage(Message msg) {
			final ScrollKeyboardView keyboardView = getOuter();
			if (keyboardView == null)
				return;
			final EmojiKey key = (EmojiKey)msg.obj;

			switch (msg.what) {
			case DISMISS_KEY_PREVIEW:
				if (key == null) {
					return;
				}
				ImageView previewText = keyboardView.mPreviewViews
						.get(key.getCode());
				if (previewText == null) {
					return;
				}
				// Already hidden
				if (previewText.getVisibility() == GONE) {
					return;
				}
				// arg1 is 1 when the dismiss should animate.
				if (msg.arg1 == 1) {
					dismissPreview(previewText, true);
				} else {
					dismissPreview(previewText, false);
				}
				break;
			case SHOW_KEY_PREVIEW:

				keyboardView.showKeyPreview(key);
				break;
			case SHOW_MORE_KEYS_KEYBOARD:

				// The preview is removed at once, without animation, before the panel opens.
				if (key.getMoreKeys() != null) {
					sendDismissPreview(0, key, false);
					keyboardView.showMoreKeys(key);
				}

				break;
			}
		}

		/**
		 * The message object is the key, so cancelKeyPreview can drop just that key's pending
		 * dismiss.
		 */
		void sendDismissPreview(long delay, EmojiKey key,
				boolean isAnim) {
			Message msg = obtainMessage(DISMISS_KEY_PREVIEW, key);
			msg.arg1 = isAnim ? 1 : 0;
			sendMessageDelayed(msg, delay);
		}

		/**
		 * The first argument is an uptime (the down time) passed to sendMessageAtTime, not a
		 * delay; only one show-preview message is pending at a time.
		 */
		void scheduleKeyPreview(long delay, EmojiKey key) {
			removeMessages(SHOW_KEY_PREVIEW);
			sendMessageAtTime(obtainMessage(SHOW_KEY_PREVIEW, key),
					delay + TAP_TIMEOUT);
		}

		void scheduleMoreKeys(long delay, EmojiKey key) {
			removeMessages(SHOW_MORE_KEYS_KEYBOARD);
			sendMessageAtTime(obtainMessage(SHOW_MORE_KEYS_KEYBOARD, key),
					delay + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
		}

		/**
		 * Stops an earlier queued dismiss from hiding a preview that is being shown again for the
		 * same key.
		 */
		void cancelKeyPreview(EmojiKey key) {
			removeMessages(DISMISS_KEY_PREVIEW, key);
		}

		/**
		 * Pending dismiss messages are kept.
		 */
		void cancelAllMessages() {
			removeMessages(SHOW_MORE_KEYS_KEYBOARD);
			removeMessages(SHOW_KEY_PREVIEW);
		}
		
	}

	/**
	 * Passes the current panel, possibly null; onDismissMoreKeysPanel handles both cases.
	 */
	private void dismissMoreKeysPanel() {
		onDismissMoreKeysPanel(mMoreKeysPanel);
	}
	
}
