/*
 * Builds the keypress-sound settings panel. It inflates the page, tints the radio buttons and
 * volume bar with the theme highlight colour, and restores the saved choice from the default
 * SharedPreferences. The two RadioGroups act as one choice: a check in one clears the other while
 * that group's listener is detached. A choice writes "sound_on" and "sound_custom_type", sets the
 * SoundManager type, queues a preview through soundHandler and asks the attached LatinIME to
 * refresh. The seek bar maps progress 0–100 to a stored float volume of 0–1, so 50 is saved as
 * 0.5.
 */
package com.renvavan.emoji.ui.toolbox.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SoundManager;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.settings.SettingsPrefs;

public class SettingSoundLayout extends LinearLayout{

	private static final String TAG = "SettingSoundLayout";
	private RadioGroup typeGroup1;
	private RadioGroup typeGroup2;
	private SeekBar volumeSeekBar;
	private ImageView smallVolumeIcon;
	private LayoutInflater layoutInflater;
	private SharedPreferences preferences;
	private AudioManager audioManager;
	private LatinIME latinIME;
	private int themeColor;
	private RadioButton muteButton;
	private RadioButton systemButton;
	private RadioButton lemonButton;
	private RadioButton themeButton;
	private RadioButton placeholderButton;
	private RadioButton dripButton;
	private RadioButton pianoButton;
	private RadioButton mechanicsButton;
	private boolean volumeChanged;
	
	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that builds
	 * the view, and previews run after the current click callback returns. A message with what 0
	 * plays the platform keypress effect at volume 0.9. Any other what calls
	 * SoundManager.playSound again while it returns 0, with at most 10000 retries.
	 */
	Handler soundHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.9f);
			}else{
				int code = SoundManager.getInstance().playSound(null);
				int index = 0;
				while(code==0 && index < 10000){
					code = SoundManager.getInstance().playSound(null);
					index ++;
				}
			}
		}
	};

	/**
	 * Order matters. initViews must find the views before loadStyle and loadPreferences touch
	 * them. Listeners are bound last, so the check calls made while restoring preferences do not
	 * save, preview or log anything.
	 */
	public SettingSoundLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
		loadStyle(context, attrs);
		loadPreferences();
		bindListeners();
	}
	
	/**
	 * @功能简述:通过ConstantState创建一个新的Drawable.
	 * @param drawable
	 * @return Drawable
	 */
	public static Drawable copyDrawable(Drawable drawable){
		// Gives each RadioButton its own Drawable instance built from the shared constant state,
		// because one Drawable object keeps a single set of bounds and state.
		return (Drawable)drawable.getConstantState().newDrawable();
	}
	
	private void initViews(){
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.setting_sound_page, this, true);
		typeGroup1 = (RadioGroup) findViewById(R.id.rl_sound_type1);
		typeGroup2 = (RadioGroup) findViewById(R.id.rl_sound_type2);
		volumeSeekBar = (SeekBar) findViewById(R.id.rl_volume_seekbar);
		smallVolumeIcon = (ImageView) findViewById(R.id.rl_small_volume);
		muteButton = (RadioButton) findViewById(R.id.rl_type_mute);
		systemButton = (RadioButton) findViewById(R.id.rl_type_system);
		lemonButton = (RadioButton) findViewById(R.id.rl_type_lemon);
		dripButton = (RadioButton) findViewById(R.id.rl_type_drip);
		pianoButton = (RadioButton) findViewById(R.id.rl_type_piano);
		mechanicsButton = (RadioButton) findViewById(R.id.rl_type_mechanics);
		themeButton = (RadioButton) findViewById(R.id.rl_type_theme);
		placeholderButton = (RadioButton)findViewById(R.id.rl_type_placeholder);
		// Runs after themeButton and placeholderButton are looked up, because it changes their
		// visibility.
		checkSoundPack();
	}

	/**
	 * Both buttons start hidden. The theme button is shown only when the current theme package can
	 * be opened and its assets contain "sounds.7z". Any exception on the way leaves them hidden.
	 * The placeholder may be absent from the layout, so it is null-checked. It becomes INVISIBLE
	 * rather than GONE so that it keeps its space.
	 */
	private void checkSoundPack() {
		themeButton.setVisibility(GONE);
		if(placeholderButton!=null){
			placeholderButton.setVisibility(GONE);
		}
		String soundPackageName = ThemeResources.getInstance().getPackageName();
		if(soundPackageName==null){
			return;
		}
		try{
			Context targetContext = getContext().createPackageContext(soundPackageName, Context.CONTEXT_IGNORE_SECURITY);
			targetContext.getAssets().open("sounds.7z");
			themeButton.setVisibility(VISIBLE);
			if(placeholderButton!=null){
				placeholderButton.setVisibility(INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void loadPreferences(){
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The volume is stored as a float fraction and scaled to seek bar progress. The default
		// 0.5 becomes 50.
		int volume = (int)(preferences.getFloat("pref_keypress_sound_volume", 0.5f) * 100);
		boolean isOn = preferences.getBoolean("sound_on", true);
		// When sound is off, mute is checked whatever type is stored. Otherwise the stored type
		// picks the button, defaulting to 2 (lemon). An id outside 1–6 makes no check call.
		if(isOn){
			int selectId = preferences.getInt("sound_custom_type", 2);
			switch (selectId) {
			case 1:
				typeGroup1.check(R.id.rl_type_system);
				typeGroup2.clearCheck();
				soundType = "system";
				break;
			case 2:
				typeGroup1.check(R.id.rl_type_lemon);
				typeGroup2.clearCheck();
				soundType = "lemon";
				break;
			case 3:
				typeGroup2.check(R.id.rl_type_drip);
				typeGroup1.clearCheck();
				soundType = "drip";
				break;
			case 4:
				typeGroup2.check(R.id.rl_type_piano);
				typeGroup1.clearCheck();
				soundType = "piano";
				break;
			case 5:
				typeGroup2.check(R.id.rl_type_mechanics);
				typeGroup1.clearCheck();
				soundType = "mechanics";
				break;
			case 6:
				typeGroup1.check(R.id.rl_type_theme);
				typeGroup2.clearCheck();
				break;
			}
		}else{
			typeGroup1.check(R.id.rl_type_mute);
			typeGroup2.clearCheck();
			soundType = "mute";
		}
		// latinIME is still null during construction, so the refresh inside setSoundOn does
		// nothing here.
		setSoundOn(isOn);
		volumeSeekBar.setProgress(volume);
	}
	
	private void loadStyle(Context context, AttributeSet attrs) {
		TypedArray a = null;
		try {
			// 加载其他style属性
			a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,
					R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
			// -1 is passed as the fallback both for the id and for the colour.
			int id = a.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
			// Only the resolved colour is kept. The TypedArray is recycled in the finally block
			// even if the lookup throws.
			themeColor = ThemeResources.getInstance().getColor(id, -1);
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
		// The checked state is added before the empty state set. A StateListDrawable uses the
		// first matching entry, and the empty set matches every state.
		StateListDrawable iconChecked = new StateListDrawable();
		iconChecked.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(ResourceUtils.getResources(), ColorUtils
				.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_checked, themeColor)));
		iconChecked.addState(new int[] {}, new BitmapDrawable(ResourceUtils.getResources(), ColorUtils
				.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_unchecked, themeColor)));
		BitmapDrawable seekThumb = new BitmapDrawable(ResourceUtils.getResources(), ColorUtils
				.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_seek_thumb, themeColor));
		ColorDrawable seekbarBackground = new ColorDrawable(ResourceUtils.getColor(R.color.seekbar_default_background_color));
		BitmapDrawable seekProgress = new BitmapDrawable(ResourceUtils.getResources(), ColorUtils
				.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_seek_progress, themeColor));
		// Layer 0 is the plain track. Layer 1 is the tinted progress wrapped in a horizontal
		// ClipDrawable anchored left, which the SeekBar reveals in proportion to its progress.
		LayerDrawable seekProgressDrawable = new LayerDrawable(new Drawable[] { seekbarBackground, new ClipDrawable(seekProgress, Gravity.LEFT, 1) });
		// Insets both layers by 12 pixels top and bottom, so the track is thinner than the view's
		// height.
		seekProgressDrawable.setLayerInset(0, 0, 12, 0, 12);
		seekProgressDrawable.setLayerInset(1, 0, 12, 0, 12);
		volumeSeekBar.setProgressDrawable(seekProgressDrawable);
		volumeSeekBar.setThumb(seekThumb);
		muteButton.setTextColor(themeColor);
		systemButton.setTextColor(themeColor);
		lemonButton.setTextColor(themeColor);
		dripButton.setTextColor(themeColor);
		pianoButton.setTextColor(themeColor);
		mechanicsButton.setTextColor(themeColor);
		themeButton.setTextColor(themeColor);
		// Each button receives a fresh copy made from the previous copy, so no two buttons share a
		// Drawable object.
		Drawable iconDraw = copyDrawable(iconChecked);
		muteButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		iconDraw = copyDrawable(iconDraw);
		systemButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		iconDraw = copyDrawable(iconDraw);
		lemonButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		iconDraw = copyDrawable(iconDraw);
		themeButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		iconDraw = copyDrawable(iconDraw);
		dripButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		iconDraw = copyDrawable(iconDraw);
		pianoButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		iconDraw = copyDrawable(iconDraw);
		mechanicsButton.setCompoundDrawablesWithIntrinsicBounds(iconDraw, null, null, null);
		smallVolumeIcon.setImageDrawable(ColorUtils.getTintedDrawable(getContext(), R.drawable.colored_icon_sound, themeColor));
	}
	
	/**
	 * Holds the label of the last chosen type. It becomes the "from" value of the next change
	 * event.
	 */
	private String soundType = "";
	
	/**
	 * Each case saves the state, updates SoundManager, queues a preview, enables or disables the
	 * volume controls and clears the other group. The other group's listener is removed around
	 * clearCheck. Without that, the clear would re-enter this method with checkedId -1 and log a
	 * second transition.
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			String from = soundType;
			String to = "";
			switch (checkedId){
			case R.id.rl_type_mute:
				saveSoundOn(false);
				setSoundOn(false);
				typeGroup2.setOnCheckedChangeListener(null);
				typeGroup2.clearCheck();
				typeGroup2.setOnCheckedChangeListener(checkedListener);
				// Mute sends its own event with the settings log label and type "0", alongside the
				// transition event below.
				EventLogger.sendStringEvent("keyboard_sound", SettingsPrefs.getLogLabel(preferences), "0");
				soundType = "mute";
				to = soundType;
				break;
			case R.id.rl_type_system:
				saveSoundOn(true);
				applySoundType(1);
				setSoundOn(true);
				typeGroup2.setOnCheckedChangeListener(null);
				typeGroup2.clearCheck();
				typeGroup2.setOnCheckedChangeListener(checkedListener);
				soundType = "system";
				to = soundType;
				break;
			case R.id.rl_type_lemon:
				applySoundType(2);
				saveSoundOn(true);
				setSoundOn(true);
				typeGroup2.setOnCheckedChangeListener(null);
				typeGroup2.clearCheck();
				typeGroup2.setOnCheckedChangeListener(checkedListener);
				soundType = "lemon";
				to = soundType;
				break;
			case R.id.rl_type_drip:
				applySoundType(3);
				saveSoundOn(true);
				setSoundOn(true);
				typeGroup1.setOnCheckedChangeListener(null);
				typeGroup1.clearCheck();
				typeGroup1.setOnCheckedChangeListener(checkedListener);
				soundType = "drip";
				to = soundType;
				break;
			case R.id.rl_type_piano:
				applySoundType(4);
				saveSoundOn(true);
				setSoundOn(true);
				typeGroup1.setOnCheckedChangeListener(null);
				typeGroup1.clearCheck();
				typeGroup1.setOnCheckedChangeListener(checkedListener);
				soundType = "piano";
				to = soundType;
				break;
			case R.id.rl_type_mechanics:
				applySoundType(5);
				saveSoundOn(true);
				setSoundOn(true);
				typeGroup1.setOnCheckedChangeListener(null);
				typeGroup1.clearCheck();
				typeGroup1.setOnCheckedChangeListener(checkedListener);
				soundType = "mechanics";
				to = soundType;
				break;
			case R.id.rl_type_theme:
				applySoundType(6);
				saveSoundOn(true);
				setSoundOn(true);
				typeGroup2.setOnCheckedChangeListener(null);
				typeGroup2.clearCheck();
				typeGroup2.setOnCheckedChangeListener(checkedListener);
				break;
			default:
				break;
			}
			// Sent after every change. For the theme case "to" stays empty, because that case sets
			// no label.
			EventLogger.sendStringEvent("keyboard_sound", from, to);
		}
	};
	
	/**
	 * @功能简述:是否开启按键音开关.
	 */
	private void setSoundOn(Boolean isOn) {
		if (isOn) {
			volumeSeekBar.setEnabled(true);
			smallVolumeIcon.setAlpha(1.0f);
			smallVolumeIcon.setImageDrawable(ColorUtils.getTintedDrawable(getContext(), R.drawable.colored_icon_sound, themeColor));
		} else {
			volumeSeekBar.setEnabled(false);
			smallVolumeIcon.setAlpha(0.5f);
			smallVolumeIcon.setImageDrawable(ColorUtils.getTintedDrawable(getContext(), R.drawable.colored_icon_sound_mute, themeColor));
		}
		refreshLatinIME();
	}
	
	private void saveSoundOn(boolean soundOn){
		preferences.edit().putBoolean("sound_on", soundOn).apply();
	}
	
	/**
	 * The call order is: log, persist, set the SoundManager type, then preview. Type 1 queues the
	 * platform effect (message 0). Every other type queues SoundManager playback (message 1).
	 */
	private void applySoundType(int soundType) {
		EventLogger.sendStringEvent("keyboard_sound", SettingsPrefs.getLogLabel(preferences), String.valueOf(soundType));
		preferences.edit().putInt("sound_custom_type", soundType).apply();
		SoundManager.getInstance().setSoundType(soundType);
		if(soundType == 1){
			soundHandler.sendEmptyMessage(0);
		}else{
			soundHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Until this is called, refreshLatinIME is a no-op, so settings changes reach only preferences
	 * and SoundManager.
	 */
	public void setLatinIME(LatinIME latinIME){
		this.latinIME = latinIME;
	}
	
	private void bindListeners(){
		typeGroup1.setOnCheckedChangeListener(checkedListener);
		typeGroup2.setOnCheckedChangeListener(checkedListener);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				volumeChanged = true;
				float volume = toVolume(volumeSeekBar.getProgress());
				preferences.edit().putFloat("pref_keypress_sound_volume", volume).apply();
				refreshLatinIME();
				if(systemButton.isChecked()){
					audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
				}else{
					int code = SoundManager.getInstance().playSound(null);
					int index = 0;
					while(code==0 && index < 100){
						code = SoundManager.getInstance().playSound(null);
						index ++;
					}
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}

			private float toVolume(int progress){
				return progress / 100f;
			}
		});
		
	}
	
	private void refreshLatinIME(){
		if(latinIME!=null){
			latinIME.refreshSettings();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(volumeChanged){
			StatsLogger.recordCode(12015);
		}
	}
	
}
