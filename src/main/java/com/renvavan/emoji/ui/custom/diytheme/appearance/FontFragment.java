/*
 * Lets the user choose a keyboard font and a key text colour for a custom theme. loadFontList
 * fills the grid with a default entry and bundled font file names, then restores the saved choice
 * from the default shared preferences. Choosing a font stores its name in DiyThemeManager and
 * passes the loaded Typeface, or null for the default entry, to the host CustomThemeActivity. The
 * colour slider shows a gradient and maps its position through GradientPreviewView to the key
 * colour, with throttled updates while dragging.
 */
package com.renvavan.emoji.ui.custom.diytheme.appearance;

import android.graphics.Typeface;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.eltalor.common.base.BaseFragment;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeManager;
import com.renvavan.emoji.ui.custom.diytheme.adapter.FontAdapter;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeTag;
import com.renvavan.emoji.ui.custom.diytheme.widget.GradientPreviewView;
import com.renvavan.emoji.utils.TypefaceLoader;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FontFragment extends BaseFragment {

  private SeekBar colorSeekBar;

  private GradientPreviewView previewWidget;

  private FontAdapter fontAdapter;

  @Override protected int getLayoutId() {
    return R.layout.custom_diytheme_font;
  }

  @Override protected void initViews() {
    GridView fontList = (GridView) findView(R.id.rl_font_list);
    colorSeekBar = (SeekBar) findView(R.id.rl_color_seekbar);

    fontAdapter = new FontAdapter();
    colorSeekBar.setOnSeekBarChangeListener(colorSeekListener);
    fontList.setOnItemClickListener(itemListener);
    fontList.setAdapter(fontAdapter);

    // Creates previewWidget, which applyColorRatio needs once the slider moves.
    setupColorPreview();
    loadFontList();
  }

  private void loadFontList() {
    List<ThemeTag> tagList = new ArrayList<>();

    ThemeTag tag = new ThemeTag();
    // The first entry has a null label and stands for the default font; applyFont gives it a null
    // Typeface.
    tag.label = null;
    tagList.add(tag);

    tag = new ThemeTag();
    // Labels are font file names, passed to TypefaceLoader.getTypeface and stored as the font
    // path.
    tag.label = "font_abrilfatface_regular.ttf";
    tagList.add(tag);

    tag = new ThemeTag();
    tag.label = "font_high_tide.ttf";
    tagList.add(tag);

    tag = new ThemeTag();
    tag.label = "font_josefinsans_semibold.ttf";
    tagList.add(tag);

    tag = new ThemeTag();
    tag.label = "font_manifesto.ttf";
    tagList.add(tag);

    tag = new ThemeTag();
    tag.label = "font_bradley_gratis.ttf";
    tagList.add(tag);

    tag = new ThemeTag();
    tag.label = "font_waker.ttf";
    tagList.add(tag);

    tag = new ThemeTag();
    tag.label = "font_shlop_rg.ttf";
    tagList.add(tag);

    fontAdapter.setItems(tagList);

    // restore prev selected state for font
    String fontName = SettingsPrefs.getTypefaceFile(PreferenceManager.getDefaultSharedPreferences(getContext()));
    // The saved file name is matched case-insensitively against the labels; a match is highlighted
    // and applied, while a saved name that matches no label leaves nothing highlighted.
    if (!TextUtils.isEmpty(fontName)) {
      for (int i = 0, size = tagList.size(); i < size; i++) {
        tag = tagList.get(i);
        // The isEmpty check skips the null default entry before equalsIgnoreCase is called on its
        // label.
        if (!TextUtils.isEmpty(tag.label) && tag.label.equalsIgnoreCase(fontName)) {
          highlightItem(i);
          applyFont(tag);
          break;
        }
      }
    } else {
      // With no saved font the default entry is marked selected, but applyFont is not called.
      highlightItem(0);
    }
  }

  /**
   * Progress is scaled by the slider maximum, e.g. 25 of 100 gives 0.25, before the preview widget
   * turns it into a colour.
   */
  public void applyColorRatio(float max, float progress) {
    float ratio = progress / max;
    int color = previewWidget.colorFromRatio(ratio);
    DiyThemeManager.getInstance().setKeyColor(color);
    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    activity.setKeyColor(color);
  }

  public void applyFont(ThemeTag tag) {
    DiyThemeManager.getInstance().setFontPath(tag.label);
    // An empty or null label skips loading and sends a null Typeface to the activity.
    Typeface typeface = TextUtils.isEmpty(tag.label) ? null : TypefaceLoader.getTypeface(rootView.getContext(), tag.label);
    CustomThemeActivity activity = (CustomThemeActivity) getActivity();
    activity.applyFont(typeface, tag.label);
  }

  private void setupColorPreview() {
    previewWidget = new GradientPreviewView();

    ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
      @Override public Shader resize(int width, int height) {
        // The shader spans the track diagonally from top-left to bottom-right, between the same
        // GradientPreviewView start and end colours that previewWidget maps ratios onto.
        return new LinearGradient(0, 0, width, height, GradientPreviewView.startColor, GradientPreviewView.endColor, Shader.TileMode.REPEAT);
      }
    };

    PaintDrawable paint = new PaintDrawable();
    paint.setShape(new RectShape());
    paint.setCornerRadius(DisplayUtils.dpToPx(getContext(), 2f));
    paint.setShaderFactory(sf);
    colorSeekBar.setProgressDrawable(paint);
  }

  private void highlightItem(int position) {
    fontAdapter.setSelectedPosition(position);
  }

  /**
   * While dragging, applies the colour at most once per 100 ms, and always once more with the
   * final position when the touch ends; progress changes made outside a touch are ignored.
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

  private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      highlightItem(position);
      ThemeTag tag = fontAdapter.getItemAt(position);
      // A null item from the adapter is skipped rather than applied.
      if (tag != null) {
        applyFont(tag);
      }
    }
  };
}
