/*
 * Lets the user choose a key border style for a custom theme and tune the key colour and
 * transparency with two sliders. The grid offers four styles; choosing one stores a corner radius
 * in DiyThemeManager and sends a key background drawable and the grid position to the host
 * CustomThemeActivity. The borderless style sends no drawable, disables both sliders and greys
 * their icons, and choosing any other style re-enables them. The colour slider's track is painted
 * with the GradientPreviewView start and end colours, and each slider pushes throttled updates to
 * DiyThemeManager and the host activity.
 */
package com.renvavan.emoji.ui.custom.diytheme.appearance;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.eltalor.common.base.BaseFragment;
import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeManager;
import com.renvavan.emoji.ui.custom.diytheme.adapter.BackgroundAdapter;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeDrawable;
import com.renvavan.emoji.ui.custom.diytheme.widget.GradientPreviewView;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ButtonFragment extends BaseFragment {

  /**
   * Grid adapter holding the four border styles in the order loadButtonStyles adds them.
   */
  private BackgroundAdapter<ThemeDrawable> buttonAdapter;

  private SeekBar colorSeekBar;

  private SeekBar transparencySeekBar;

  private ImageView colorIcon;

  private ImageView transparencyIcon;

  /**
   * Maps a colour-slider ratio to a colour; created in setupColorPreview.
   */
  private GradientPreviewView previewWidget;

  @Override protected void initViews() {
    GridView list = (GridView) findView(R.id.rl_button_list);

    colorIcon = (ImageView) findView(R.id.rl_color_icon);
    transparencyIcon = (ImageView) findView(R.id.rl_transparency_icon);
    colorSeekBar = (SeekBar) findView(R.id.rl_color_seekbar);
    transparencySeekBar = (SeekBar) findView(R.id.rl_transparency_seekbar);

    buttonAdapter = new BackgroundAdapter<>();
    list.setAdapter(buttonAdapter);
    list.setOnItemClickListener(itemListener);

    colorSeekBar.setOnSeekBarChangeListener(colorSeekListener);
    transparencySeekBar.setOnSeekBarChangeListener(transparencySeekListener);

    // Must follow the findView calls because it replaces colorSeekBar's progress drawable.
    setupColorPreview();

    loadButtonStyles();
  }

  @Override protected int getLayoutId() {
    return R.layout.custom_diytheme_button;
  }

  private void loadButtonStyles() {
    List<ThemeDrawable> themeTagList = new ArrayList<>();
    // Ids 1 to 3 select the bordered branches of applyButtonStyle; id 4 falls through to its
    // borderless branch.
    themeTagList.add(new ThemeDrawable(1, ResourceUtils.getDrawable(R.drawable.custom_theme_button_border_big)));
    themeTagList.add(new ThemeDrawable(2, ResourceUtils.getDrawable(R.drawable.custom_theme_button_border_medium)));
    themeTagList.add(new ThemeDrawable(3, ResourceUtils.getDrawable(R.drawable.custom_theme_button_border_normal)));
    themeTagList.add(new ThemeDrawable(4, ResourceUtils.getDrawable(R.drawable.custom_theme_button_no_borderl)));

    buttonAdapter.setItems(themeTagList);

    // Marks the first style selected without calling applyButtonStyle, so nothing is stored or
    // sent to the activity here.
    highlightItem(0);
  }

  private void setupColorPreview() {
    previewWidget = new GradientPreviewView();

    ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
      @Override public Shader resize(int width, int height) {
        // resize receives the drawable's size, so the gradient runs diagonally from the top-left
        // to the bottom-right corner of the track.
        return new LinearGradient(0, 0, width, height, GradientPreviewView.startColor, GradientPreviewView.endColor, Shader.TileMode.REPEAT);
      }
    };

    PaintDrawable paint = new PaintDrawable();
    paint.setCornerRadius(DisplayUtils.dpToPx(getContext(), 2f));
    paint.setShaderFactory(sf);
    colorSeekBar.setProgressDrawable(paint);
  }

  private void highlightItem(int position) {
    buttonAdapter.setSelectedPosition(position);
  }

  private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      highlightItem(position);
      ThemeDrawable tag = buttonAdapter.getItemAt(position);
      applyButtonStyle(tag, position);
    }
  };

  public void applyButtonStyle(ThemeDrawable model, int position) {
    // Everything is re-enabled and the icons reset first, so leaving the borderless style undoes
    // the greying its branch applied.
    colorSeekBar.setEnabled(true);
    transparencySeekBar.setEnabled(true);
    transparencyIcon.setEnabled(true);
    colorIcon.setEnabled(true);

    colorIcon.setImageResource(R.drawable.color_icon);
    transparencyIcon.setImageResource(R.drawable.transparency_icon);

    Drawable backgroundDrawable = null;

    if (model.resourceId == 1) {
      backgroundDrawable = ResourceUtils.getDrawable(R.drawable.custom_theme_border_big);
      backgroundDrawable = ColorUtils.cloneDrawable(backgroundDrawable);
      // Corner radii shrink with the border: 6 dp, 4 dp, then 0; dpToPx converts them for the
      // current screen density.
      DiyThemeManager.getInstance().setKeyCornerRadius(DisplayUtils.dpToPx(getContext(), 6.0F));
    } else if (model.resourceId == 2) {
      backgroundDrawable = ResourceUtils.getDrawable(R.drawable.custom_theme_border_medium);
      backgroundDrawable = ColorUtils.cloneDrawable(backgroundDrawable);
      DiyThemeManager.getInstance().setKeyCornerRadius(DisplayUtils.dpToPx(getContext(), 4.0F));
    } else if (model.resourceId == 3) {
      backgroundDrawable = ResourceUtils.getDrawable(R.drawable.custom_theme_border_normal);
      backgroundDrawable = ColorUtils.cloneDrawable(backgroundDrawable);
      DiyThemeManager.getInstance().setKeyCornerRadius(0);
    } else {
      // For the borderless style the drawable stays null, both icons are tinted with the disabled
      // text colour and both sliders stop taking input.
      int disabledColor = ResourceUtils.getColor(R.color.color_text_disable);

      colorIcon.setImageDrawable(ColorUtils.tintDrawable(ColorUtils.cloneDrawable(colorIcon.getDrawable()), disabledColor));
      transparencyIcon.setImageDrawable(ColorUtils.tintDrawable(ColorUtils.cloneDrawable(transparencyIcon.getDrawable()), disabledColor));

      colorIcon.setEnabled(false);
      colorSeekBar.setEnabled(false);
      transparencyIcon.setEnabled(false);
      transparencySeekBar.setEnabled(false);

      DiyThemeManager.getInstance().setKeyCornerRadius(-1);
    }

    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    // backgroundDrawable is null for the borderless style; position is the grid index of the
    // chosen style.
    activity.applyKeyBackground(backgroundDrawable, position);
  }

  /**
   * progress is the raw transparency slider value, stored and sent to the host unchanged.
   */
  public void applyTransparencyValue(int progress) {
    DiyThemeManager.getInstance().setKeyBackgroundAlpha(progress);
    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    activity.setKeyBackgroundAlpha(progress);
  }

  /**
   * max and progress arrive as floats so the division keeps its fraction: 30 of 60 gives 0.5,
   * where integer division would give 0 for any value below max.
   */
  public void applyColorRatio(float max, float progress) {
    float ratio = progress / max;
    int color = previewWidget.colorFromRatio(ratio);
    DiyThemeManager.getInstance().setKeyBackgroundColor(color);
    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    activity.setKeyBackgroundColor(color);
  }

  /**
   * While dragging, sends at most one colour update per 100 ms, and always applies the final
   * position when the touch ends.
   */
  private SeekBar.OnSeekBarChangeListener colorSeekListener = new SeekBar.OnSeekBarChangeListener() {
    boolean tracking;

    long lastUpdate = 0;

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (tracking) {
        if (System.currentTimeMillis() - lastUpdate < 100) {
          return;
        }
        lastUpdate = System.currentTimeMillis();
        applyColorRatio(seekBar.getMax(), progress);
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
      tracking = true;
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      tracking = false;
      applyColorRatio(seekBar.getMax(), seekBar.getProgress());
    }
  };

  /**
   * Throttled like colorSeekListener, but passes the raw progress to applyTransparencyValue.
   */
  private SeekBar.OnSeekBarChangeListener transparencySeekListener = new SeekBar.OnSeekBarChangeListener() {
    boolean tracking;

    long lastUpdate = 0;

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (tracking) {
        if (System.currentTimeMillis() - lastUpdate < 100) {
          return;
        }
        lastUpdate = System.currentTimeMillis();
        applyTransparencyValue(seekBar.getProgress());
      }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
      tracking = true;
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      tracking = false;
      applyTransparencyValue(seekBar.getProgress());
    }
  };
}
