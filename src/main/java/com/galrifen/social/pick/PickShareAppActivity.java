/*
 * Shows a panel of share apps that slides up over a preview of an image file, then sends that
 * image to the app the user picks. onCreate binds the views, loads the preview and creates a
 * SharePresenter, which registers itself through setPresenter and pushes the loaded app list into
 * showApps. A tap in the pager goes from the adapter to onAppSelected, then to the presenter and
 * back to onAppChosen, which builds an ACTION_SEND intent, sets a result and finishes.
 */
package com.galrifen.social.pick;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.ToastUtils;
import com.galrifen.social.R;
import com.galrifen.social.pick.adapter.AppPagerAdapter;
import com.galrifen.social.pick.model.ShareAppInfo;
import com.rd.PageIndicatorView;

import java.io.File;
import java.util.List;

public class PickShareAppActivity extends BaseActivity implements ShareContract.View, AppPagerAdapter.OnAppSelectedListener {
    private ShareContract.Presenter presenter;

    private ImageView previewImage;
    private View shareContent;
    private final boolean enabled;
    private final String label;
    private AppPagerAdapter adapter;
    private PageIndicatorView pageIndicator;
    private ObjectAnimator slideAnimator;
    private String imagePath;
    /**
     * True when onCreate returned before bindViews ran, so adapter is still null when onDestroy
     * checks this flag.
     */
    private boolean bailedOut;
    /**
     * Called from the SharePresenter constructor, so presenter is set during new
     * SharePresenter(this) in onCreate, before start() runs.
     */
    @Override
    public void setPresenter(ShareContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static Intent newIntent(Activity activity, String path) {
        Intent intent = new Intent(activity, PickShareAppActivity.class);
        intent.putExtra("share_image_file_path", path);
        return intent;
    }

    public PickShareAppActivity() {
        enabled = false;
        label = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean firstStart = PermissionGate.isReady(getApplicationContext());
        // If either gate check returns false, only the base onCreate runs and no views, presenter
        // or adapter are created.
        if (!PermissionGate.guardActivity(this, getIntent(), firstStart, getClass().getName()) ||
            !PermissionGate.guardActivityFallback(this, getIntent(), firstStart, getClass().getName())) {
            // skip the view setup; onDestroy must not touch the adapter
            bailedOut = true;
            super.onCreate(savedInstanceState);
            return;
        }
        // A non-zero consent state also skips setup; super.finish is called directly, so the fade
        // transition in this class's finish is not applied.
        if (FantasyUtils.getConsentState(this) != 0) {
            bailedOut = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.social_mask_color));

        setContentView(R.layout.act_pick_share_way);
        // Must run before the presenter starts, because start() calls showApps, which writes to
        // adapter and pageIndicator.
        bindViews();

        loadPreview();

        // setImagePath then receives the path that loadPreview just read, which may be null.
        new SharePresenter(this).start();
        presenter.setImagePath(imagePath);
    }

    private void loadPreview() {
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("share_image_file_path");
            // An empty or null path finishes the activity and shows a toast, but onCreate still
            // goes on to create the presenter.
            if (!TextUtils.isEmpty(imagePath)) {
                Glide.with(this).load(imagePath).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(previewImage);
            } else {
                finish();
                ToastUtils.showToast(getApplicationContext(), getString(R.string.error_msg_no_file_information));
            }
        }
    }

    private void bindViews() {
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        shareContent = findViewById(R.id.shareContent);
        // Waits for the first layout so shareContent has a real height for the slide; the listener
        // removes itself, so the slide starts once.
        shareContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Releases before Jelly Bean only have the removeGlobalOnLayoutListener spelling.
                if (DeviceUtils.isJellyBeanOrHigher()) {
                    shareContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    shareContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (!isFinishing()) {
                    animateIn();
                }
            }
        });
        ((FrameLayout) findViewById(R.id.act_pick_share_background)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.menu_vp);
        adapter = new AppPagerAdapter(getApplicationContext());
        viewPager.setAdapter(adapter);
        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        pageIndicator.setViewPager(viewPager);
    }

    private void animateIn() {
        // Moves the panel from one full height below its place up to 0 over 300 ms; with a height
        // of 600 px, translationY runs from 600 to 0.
        slideAnimator = ObjectAnimator.ofFloat(shareContent, "translationY", new float[]{shareContent.getHeight(), 0});
        slideAnimator.setDuration(300);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // If the activity began finishing before the start, the slide jumps to its end;
                // otherwise the panel is made visible.
                slideAnimator.removeListener(this);
                if (isFinishing()) {
                    slideAnimator.end();
                    return;
                }
                shareContent.setVisibility(View.VISIBLE);
            }
        });
        slideAnimator.start();
    }

    public void bindPresenter(ShareContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showApps(List<ShareAppInfo> apps) {
        // The listener is set only here, so item taps do nothing until a list arrives; the
        // indicator appears only above 6 apps and counts at most 2 pages.
        adapter.setApps(apps);
        adapter.setListener(this);
        if (adapter.hasMultiplePages()) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        pageIndicator.setCount(adapter.getCount());
    }

    @Override
    public void onAppChosen(ShareAppInfo shareAppInfo) {
        // Any exception while building or starting the intents is caught and dropped, and then no
        // result is set and this method does not finish.
        try {
            Intent sendIntent = new Intent();
            // A non-null info targets that app directly; null, from the more item, leaves the
            // target open, so a system chooser is shown below.
            if (shareAppInfo != null) {
                sendIntent.setComponent(new ComponentName(shareAppInfo.getPackageName(), shareAppInfo.getClassName()));
            }

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            Resources resources = getResources();
            String subject = resources.getString(R.string.pdk_name);
            String msgText = resources.getString(R.string.share_text_information) + resources.getString(R.string.google_play_url);

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgText);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The image is attached only if the file exists; otherwise only the subject and text
            // are sent.
            File file = new File(imagePath);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            // The result carries the chosen package name, or an empty string when the chooser was
            // used.
            Intent selectIntent = new Intent();
            if (shareAppInfo != null) {
                selectIntent.putExtra("callback_package_name_key", shareAppInfo.getPackageName());
                startActivity(sendIntent);
            } else {
                selectIntent.putExtra("callback_package_name_key", "");
                startActivity(Intent.createChooser(sendIntent, subject));
            }

            setResult(Activity.RESULT_OK, selectIntent);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // Every call of finish in this class, from the background tap, onAppChosen or onStop, gets
        // the fade transition.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity closes whenever it stops, for example after starting the share app, and a
        // slide still running is jumped to its end.
        finish();
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        }
    }

    @Override
    protected void onDestroy() {
        if (bailedOut) {
            super.onDestroy();
            return;
        }
        adapter.release();
        super.onDestroy();
    }

    @Override
    public void onAppSelected(ShareAppInfo info) {
        // The presenter calls straight back into onAppChosen with the same info.
        presenter.onAppChosen(info);
    }

    @Override
    public void onMoreClicked() {
        presenter.onChooserRequested();
    }
}
