/*
 * Lets the user pick a keyboard background for a custom theme from a grid of colour swatches or a
 * photo, and set its brightness with a slider. initViews wires the grid and slider, then
 * loadBackgrounds builds the swatches on a background task and hands them to the adapter on the UI
 * thread. Tapping a colour swatch resets brightness to 50, stores its colours in DiyThemeManager
 * and asks the host CustomThemeActivity to show the drawable. Tapping the first swatch instead
 * opens SelectImageActivity, and a returned image path is decoded in the background and applied at
 * index 0. The host must be a CustomThemeActivity, since every apply path casts getActivity() to
 * it.
 */
package com.renvavan.emoji.ui.custom.diytheme.appearance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.base.BaseFragment;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeManager;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeStats;
import com.renvavan.emoji.ui.custom.diytheme.SelectImageActivity;
import com.renvavan.emoji.ui.custom.diytheme.adapter.BackgroundAdapter;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeColorDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BackgroundFragment extends BaseFragment {

  /**
   * Adapter for the swatch grid; the positions it reports are the indexes passed to highlightItem
   * and on to CustomThemeActivity.applyBackground.
   */
  private BackgroundAdapter<ThemeColorDrawable> backgroundAdapter;

  /**
   * Kept as a field so a swatch tap or a returned photo can move it back to 50 from code.
   */
  private SeekBar brightnessSeekBar;

  @Override protected void initViews() {
    GridView backgroundList = (GridView) findView(R.id.rl_background_list);
    brightnessSeekBar = (SeekBar) findView(R.id.rl_brightness_seekbar);
    // The grid stays empty until the background task started by loadBackgrounds delivers its list.
    backgroundAdapter = new BackgroundAdapter<>();
    backgroundList.setAdapter(backgroundAdapter);
    backgroundList.setOnItemClickListener(itemListener);
    brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
    loadBackgrounds();
  }

  @Override protected int getLayoutId() {
    return R.layout.custom_diytheme_backgroud;
  }

  /**
   * The swatch list is built off the main thread and handed to the adapter on the executor passed
   * as Task.UI_THREAD_EXECUTOR; if the task yields null the grid stays empty.
   */
  private void loadBackgrounds() {
    final Callable<List<ThemeColorDrawable>> callable = new Callable<List<ThemeColorDrawable>>() {
      @Override public List<ThemeColorDrawable> call() throws Exception {
        return buildBackgroundList();
      }

      public List<ThemeColorDrawable> buildBackgroundList() {
        long now = System.currentTimeMillis();
        List<ThemeColorDrawable> cachedDrawables = new ArrayList<>();
        Resources res = getResources();
        // Entry 0 is built with resourceId 1, the marker the click handler checks to open the
        // image picker instead of applying a colour.
        cachedDrawables.add(new ThemeColorDrawable(1, res.getDrawable(R.drawable.photo_album)));

        int color = Color.parseColor("#FFBE00");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // Entries 1 to 4 are solid ovals, each carrying a one-element colour array that a tap
        // passes to DiyThemeManager.setColors.
        cachedDrawables.add(new ThemeColorDrawable(drawable, new int[] { color }));

        color = Color.parseColor("#2BBB9D");
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        cachedDrawables.add(new ThemeColorDrawable(drawable, new int[] { color }));

        color = Color.parseColor("#42B8FF");
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        cachedDrawables.add(new ThemeColorDrawable(drawable, new int[] { color }));

        color = Color.parseColor("#FF7A00");
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        cachedDrawables.add(new ThemeColorDrawable(drawable, new int[] { color }));

        int[] colors = new int[] { Color.parseColor("#090B0F"), Color.parseColor("#2A3346") };
        // Entries 5 to 9 are top-to-bottom two-colour gradient ovals whose two-element colour
        // arrays are stored the same way.
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setShape(GradientDrawable.OVAL);
        cachedDrawables.add(new ThemeColorDrawable(drawable, colors));

        colors = new int[] { Color.parseColor("#A8EDEA"), Color.parseColor("#FED6E3") };
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setShape(GradientDrawable.OVAL);
        cachedDrawables.add(new ThemeColorDrawable(drawable, colors));

        colors = new int[] { Color.parseColor("#FF9153"), Color.parseColor("#FBD031") };
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setShape(GradientDrawable.OVAL);
        cachedDrawables.add(new ThemeColorDrawable(drawable, colors));

        colors = new int[] { Color.parseColor("#84FAB0"), Color.parseColor("#8FD3F4") };
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setShape(GradientDrawable.OVAL);
        cachedDrawables.add(new ThemeColorDrawable(drawable, colors));

        colors = new int[] { Color.parseColor("#B721FF"), Color.parseColor("#21D4FD") };
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setShape(GradientDrawable.OVAL);
        cachedDrawables.add(new ThemeColorDrawable(drawable, colors));

        return cachedDrawables;
      }
    };

    // onSuccess runs the continuation only when the task completes without an exception, so a
    // failure while building leaves the grid empty.
    Task.callInBackground(callable).onSuccess(new Continuation() {
      @Override public Object then(Task task) {
        return applyBackgroundList(task);
      }

      public Void applyBackgroundList(Task<List<ThemeColorDrawable>> task) {
        if (task.getResult() == null) {
          return null;
        }
        List<ThemeColorDrawable> backgroundList = task.getResult();
        backgroundAdapter.setItems(backgroundList);
        // Position 7 is the third gradient swatch; this only marks it selected in the adapter and
        // does not store or apply its colours.
        highlightItem(7);
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      highlightItem(position);
      ThemeColorDrawable themeColorDrawable = backgroundAdapter.getItemAt(position);
      if (themeColorDrawable == null) {
        return;
      }
      // The photo-album entry leads to the picker; every other entry is applied at once.
      if (themeColorDrawable.resourceId == 1) {
        launchImagePicker();
      } else {
        // The slider listener is not tracking a touch during this setProgress, so it does not call
        // setBrightness; the stored brightness is reset explicitly on the next line instead.
        setBrightnessProgress(50);
        DiyThemeManager.getInstance().setBackgroundBrightness(50);
        DiyThemeManager.getInstance().setColors(themeColorDrawable.colors);
        applyBackgroundDrawable(themeColorDrawable.drawable, position);
      }
    }
  };

  private void highlightItem(int position) {
    backgroundAdapter.setSelectedPosition(position);
  }

  private void launchImagePicker() {
    DiyThemeStats.reportPreviewShown();
    Intent intent = SelectImageActivity.createIntent(getContext());
    Activity activity = getActivity();
    // Uses request code 8, the same code onActivityResult checks below.
    activity.startActivityForResult(intent, 8);
  }

  /**
   * backgroundIndex is the grid position, e.g. 3 for the fourth swatch, or 0 for a photo picked
   * through the album entry.
   */
  private void applyBackgroundDrawable(Drawable drawable, int backgroundIndex) {
    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    activity.applyBackground(drawable, backgroundIndex);
  }

  /**
   * Stores the value in DiyThemeManager before the host activity redraws with it.
   */
  private void setBrightness(int brightness) {
    DiyThemeManager.getInstance().setBackgroundBrightness(brightness);
    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    activity.applyBrightness(brightness);
  }

  private void setBrightnessProgress(int progress) {
    if (brightnessSeekBar != null) {
      brightnessSeekBar.setProgress(progress);
    }
  }

  /**
   * Throttles live updates while the thumb is dragged: onProgressChanged acts only between the
   * start and end of a touch, and at most once per 100 ms. Changes at 0, 40, 90 and 130 ms into a
   * fresh drag apply only at 0 and 130 ms. onStopTrackingTouch always applies the final position,
   * so the last value is never lost to the throttle.
   */
  private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
    boolean tracking;

    // Time of the last applied change in epoch milliseconds; starting at 0 lets the very first
    // change through.
    long lastUpdate = 0;

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (tracking) {
        if (System.currentTimeMillis() - lastUpdate < 100) {
          return;
        }
        lastUpdate = System.currentTimeMillis();
        setBrightness(seekBar.getProgress());
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
      tracking = true;
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      tracking = false;
      setBrightness(seekBar.getProgress());
    }
  };

  /**
   * The path is stored in DiyThemeManager before decoding, so it is kept even when the image
   * cannot be decoded.
   */
  private void loadBackgroundFromPath(String path) {
    DiyThemeManager.getInstance().setBackgroundImagePath(path);
    final Callable<Drawable> callable = new Callable<Drawable>() {
      @Override public Drawable call() throws Exception {
        return loadDrawable();
      }

      public Drawable loadDrawable() {
        // Drawable.createFromPath returns null when the file cannot be read or decoded, which the
        // continuation below treats as nothing to apply.
        return Drawable.createFromPath(path);
      }
    };

    Task.callInBackground(callable).onSuccess(new Continuation() {
      @Override public Object then(Task task) {
        return applyLoadedDrawable(task);
      }

      public Void applyLoadedDrawable(Task<Drawable> task) {
        if (task.getResult() == null) {
          return null;
        }
        // Index 0 is the grid position of the photo-album entry.
        applyBackgroundDrawable(task.getResult(), 0);
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 8:
        if (resultCode == Activity.RESULT_OK) {
          // A result with no extras bundle is ignored even when it reports RESULT_OK.
          if (data == null || data.getExtras() == null) {
            return;
          }

          // The picked file path comes from the "data" string extra; an empty or missing path
          // leaves the current background unchanged.
          String path = data.getStringExtra("data");
          if (!TextUtils.isEmpty(path)) {
            // Brightness is reset to 50 in both the slider and DiyThemeManager before the new
            // image loads, as a colour swatch tap does.
            setBrightnessProgress(50);
            DiyThemeManager.getInstance().setBackgroundBrightness(50);
            loadBackgroundFromPath(path);
          }
        }
        break;
    }
  }
}
