/*
 * Shows a grid of keyboard typefaces, each sample drawn in its own font, and stores the chosen
 * font file. loadStyle runs first to get textColor, and loadTypefaces builds the list and
 * currentFont. initViews then inflates the grid with an adapter that reads all three. A click
 * saves the file name through SettingsPrefs, moves currentFont, redraws the grid so the highlight
 * follows, and asks LatinIME to rebuild the keyboard.
 */
package com.renvavan.emoji.ui.toolbox.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.theme.CustomThemeConfig;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.utils.TypefaceLoader;

import java.util.ArrayList;
import java.util.List;

public class SettingTypefaceLayout extends LinearLayout{

	private static final String TAG = "SettingTypefaceLayout";
	private SharedPreferences preferences;
	private GridView gridView;
	private LatinIME latinIME;
	private LayoutInflater layoutInflater;
	private List<TypefaceItem> typefaces;
	private String currentFont;
	/**
	 * The highlight colour from the style. It is used as the sample text colour and, at alpha
	 * 0x33, as the background of the selected cell.
	 */
	int textColor;

	/**
	 * fileName "" means the system font and "fonts/theme.ttf" means the theme's typeface.
	 */
	private class TypefaceItem {
		public String displayFont;
		public String fileName;
		public int fontSize;

		public TypefaceItem(String displayFont, String fileName,int fontSize) {
			this.displayFont = displayFont;
			this.fileName = fileName;
			this.fontSize = fontSize;
		}
	}
	
	private final class TypefaceAdapter extends BaseAdapter {

		public int getCount() {
			return typefaces == null ? 0 : typefaces.size();
		}

		public Object getItem(int position) {
			// Always null. The click handler reads typefaces by position instead.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views are reused, so every property, background included, is set on each bind.
		 * Otherwise a reused cell could keep an old highlight.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = layoutInflater.inflate(R.layout.setting_typeface_item, parent, false);
			}
			TextView fontText = (TextView) convertView.findViewById(R.id.tv_display_font);
			TypefaceItem item = typefaces.get(position);
			fontText.setText(item.displayFont);
			// There are three sources: the theme's loaded typeface, the platform default for an
			// empty file name, or TypefaceLoader for a bundled file name.
			if("fonts/theme.ttf".equals(item.fileName)) {
				fontText.setTypeface(ThemeResources.getInstance().getCurrentTypeface());
			} else if(TextUtils.isEmpty(item.fileName)){
				fontText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}else{
				fontText.setTypeface(TypefaceLoader.getTypeface(getContext(), item.fileName));
			}
			fontText.setTextSize(item.fontSize);
			fontText.setTag(item.fileName);
			fontText.setTextColor(textColor);
			if(currentFont.equals(item.fileName)){
				// Keeps textColor's RGB at low alpha. For example, 0xFF2196F3 gives a background
				// of 0x332196F3.
				fontText.setBackgroundColor(Color.argb(0x33, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
			}else{
				fontText.setBackgroundColor(0);
			}
			return convertView;
		}
		
	}

	public SettingTypefaceLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		loadStyle(context, attrs);
		loadTypefaces();
		initViews();
		
	}
	
	public void setLatinIME(LatinIME latinIME){
		this.latinIME = latinIME;
	}
	
	private void initViews(){
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.setting_typeface_page, this, true);
		gridView = (GridView) findViewById(R.id.rl_grid_view);
		gridView.setAdapter(new TypefaceAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TypefaceItem item = typefaces.get(position);
				// Empty file names are logged as "default" on both sides of the event.
				String to = TextUtils.isEmpty(item.fileName) ? "default" : item.fileName;
				String from = SettingsPrefs.getTypefaceFile(preferences);
				from = TextUtils.isEmpty(from) ? "default" : from ;
				EventLogger.sendStringEvent("typeface", from, to);
				// The saved file is set, then currentFont and the grid are refreshed so the
				// highlight moves to the chosen font.
				SettingsPrefs.setTypefaceFile(preferences, item.fileName);
				currentFont = item.fileName;
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				if(latinIME!=null){
					latinIME.refreshKeyboard(true);
				}
			}
		});
	}
	
	/**
	 * Reconciles the saved font with the current theme. If the theme supplies a typeface, a theme
	 * entry is added and preselected unless the user has chosen explicitly. A custom theme with a
	 * font path preselects that path without adding an entry. With neither, a saved theme font
	 * falls back to the system entry.
	 */
	private void loadTypefaces() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		currentFont = SettingsPrefs.getTypefaceFile(preferences);
		typefaces = new ArrayList<TypefaceItem>();
		TypefaceItem item1 = new TypefaceItem(getResources().getString(R.string.system), "", 15);
		typefaces.add(item1);
		if(ThemeResources.getInstance().getCurrentTypeface()!=null){
			TypefaceItem item = new TypefaceItem(getResources().getString(R.string.theme_font),
						"fonts/theme.ttf", 14);
			typefaces.add(item);
			if(!SettingsPrefs.isTypefaceChosen(preferences)){
	        	currentFont = "fonts/theme.ttf";
	        }
		}else if(ThemeResources.isCustomTheme() && !TextUtils.isEmpty(CustomThemeConfig.fontPath)){
			if(!SettingsPrefs.isTypefaceChosen(preferences)){
	        	currentFont =  CustomThemeConfig.fontPath;
	        }
		}else{
			if("fonts/theme.ttf".equals(currentFont)){
				currentFont = "";
			}
		}
		// The bundled fonts share one sample label. Only their file names and display sizes
		// differ.
		TypefaceItem item2 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_abrilfatface_regular.ttf", 16);
		typefaces.add(item2);
		TypefaceItem item3 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_high_tide.ttf", 15);
		typefaces.add(item3);
		TypefaceItem item4 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_josefinsans_semibold.ttf", 15);
		typefaces.add(item4);
		TypefaceItem item5 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_manifesto.ttf", 15);
		typefaces.add(item5);
		TypefaceItem item6 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_bradley_gratis.ttf", 18);
		typefaces.add(item6);
		TypefaceItem item7 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_waker.ttf", 18);
		typefaces.add(item7);
		TypefaceItem item8 = new TypefaceItem(getResources().getString(R.string.display_font_hello), "font_shlop_rg.ttf", 18);
		typefaces.add(item8);
	}
	
	private void loadStyle(Context context, AttributeSet attrs) {
		TypedArray a = null;
		try {
			// 加载其他style属性
			a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,
					R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
			int id = a.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
			// Must run before initViews, because the adapter colours each cell with textColor.
			textColor = ThemeResources.getInstance().getColor(id, -1);
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
	}
	
}
