/*
 * Lets the user rotate and crop a picked image to the keyboard panel's aspect ratio, then saves
 * the crop and closes the host activity. initViews finds the views, computes the crop size and
 * spacer heights, and binds listeners; loadImage must come after it, since it reads cropView and
 * the crop size. Next encodes the output as a JPEG on a background thread and returns its path as
 * the activity result, while previous finishes without setting one.
 */
package com.renvavan.emoji.ui.custom.diytheme.appearance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.base.BaseFragment;
import com.eltalor.common.utils.ClickUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeStats;
import com.renvavan.emoji.ui.custom.diytheme.listener.RepeatTouchListener;
import com.renvavan.emoji.ui.custom.diytheme.widget.cropview.CropView;
import com.renvavan.emoji.utils.StoragePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * <p/>
 * 主题旋转及裁剪图片
 */
public class ThemeRotateFragment extends BaseFragment implements View.OnClickListener {

    private CropView cropView;

    /**
     * Target crop size in pixels, computed by adjustLayoutHeights and passed by loadImage as both
     * aspect and output size.
     */
    private int cropWidth, cropHeight;
    private View rotateLeftView;
    private View rotateRightView;
    private View previousView;
    private View nextView;
    private View scaleHitView;
    private View rotateLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.custom_theme_rotate_image;
    }

    @Override
    protected void initViews() {
        cropView = (CropView) findView(R.id.rl_crop_view);
        rotateLeftView = findView(R.id.rl_rotate_left);
        rotateRightView = findView(R.id.rl_rotate_right);
        rotateLayout = findView(R.id.rl_rotate_layout);
        scaleHitView = findView(R.id.iv_scale_hit);
        previousView = findView(R.id.rl_previous);
        nextView = findView(R.id.rl_next);

        adjustLayoutHeights();
        bindClickListeners();
    }

    private void bindClickListeners() {
        rotateLeftView.setOnClickListener(this);
        rotateRightView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        RepeatTouchListener touchListener = new RepeatTouchListener();
        rotateLeftView.setOnTouchListener(touchListener);
        rotateRightView.setOnTouchListener(touchListener);
    }

    private void adjustLayoutHeights() {
        int hit_w = (int) getResources().getDimension(R.dimen.c_padding);
        int width = ScreenUtils.getScreenWidth(getResources());
        int panelHeight = (int) (ScreenUtils.getKeyboardHeight(getResources()) + getResources().getDimension(R.dimen.suggestions_strip_height));
        // Crop width is screen width minus the padding on both sides, and the height keeps the
        // panel's height-to-width ratio; e.g. width 1080, padding 30 and panel 800 give 1020 and
        // 1020*800/1080 = 755, since the product comes first and integer division truncates.
        cropWidth = width - hit_w * 2;
        cropHeight = cropWidth * panelHeight / width;

        Point screenSize = org.uma.util.DisplayUtils.getScreenSize(getContext());
        int btnCount = 3;
        int btnRegionHeight = org.uma.util.DisplayUtils.dpToPx(getContext(), 38f * btnCount);

        // Splits the space left after three 38dp button rows and the panel into equal halves; e.g.
        // height 1920, 342px of buttons and panel 800 give (1920-342-800)/2 = 389. Both views get
        // this height, and the casts need FrameLayout parents.
        int btnTopHeight = (screenSize.y - btnRegionHeight - panelHeight) / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scaleHitView.getLayoutParams();
        params.height = btnTopHeight;
        scaleHitView.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) rotateLayout.getLayoutParams();
        params.height = btnTopHeight;
        rotateLayout.setLayoutParams(params);
    }

    public void loadImage(Uri uri) {
        Activity activity = getActivity();
        // The source check compares by reference, so an equal but distinct Uri object still
        // reinitialises the crop view.
        if (activity == null || activity.isFinishing() || uri == cropView.getSource()) {
            return;
        }

        cropView.of(uri).withDefaults().withAspect(cropWidth, cropHeight).withOutputSize(cropWidth, cropHeight).initialize(activity);
        cropView.setOutsideReactColor(getResources().getColor(R.color.custom_theme_outside_color));
    }

    @Override
    public void onClick(View v) {
        // Clicks for which ClickUtils.isSingleClick returns false are ignored before any dispatch.
        if (!ClickUtils.isSingleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_rotate_left:
                rotateLeft();
                break;
            case R.id.rl_rotate_right:
                rotateRight();
                break;
            case R.id.rl_previous:
                cancelAndFinish();
                break;
            case R.id.rl_next:
                saveAndFinish();
                break;
        }
    }

    // 向左边旋转
    private void rotateLeft() {
        int rotation = cropView.getDisplayBitmapRotation();
        // The rotation is not wrapped, so repeated taps pass values such as -90, -180 or -450 to
        // the crop view.
        cropView.setDisplayBitmapRotation(rotation - 90);
    }

    // 向右边旋转
    private void rotateRight() {
        int rotation = cropView.getDisplayBitmapRotation();
        cropView.setDisplayBitmapRotation(rotation + 90);
    }

    // 保存裁剪内容
    private void saveAndFinish() {
        // cancelAndFinish reports the back event as well, so a save logs both events.
        DiyThemeStats.reportPreviewEvent("diy_theme_preview_finish");
        // Encoding and writing the bitmap run inside the Callable; the result is handled in the
        // continuation passed to c with Task.UI_THREAD_EXECUTOR.
        Task.callInBackground(new Callable<String>() {

            @Override
            public String call() throws IOException {
                // Runs on a background thread; a null output skips writing and yields a null path,
                // which is still returned with RESULT_OK.
                Bitmap bitmap = cropView.getOutput();
                if (bitmap != null) {
                    File folder = new File(StoragePathUtils.getStoragePath(), "custom_theme");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    File file = new File(folder, UUID.randomUUID() + ".jpg");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The stream is closed in finally even when compress throws.
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    return file.getAbsolutePath();
                }
                return null;
            }
        }).onSuccess(new Continuation<String, Void>() {

            // Bolts runs this on the UI thread only when the background task finished without
            // error; an IOException skips it, so no result is set and the activity stays open.
            @Override
            public Void then(Task<String> task) {
                if (task != null) {
                    Activity activity = getActivity();
                    final String path = task.getResult();
                    if (activity != null && !activity.isFinishing()) {
                        Intent intent = new Intent();
                        intent.putExtra("data", path);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                }

                cancelAndFinish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shared by the previous button and the save path; does nothing once the activity is gone or
     * finishing.
     */
    private void cancelAndFinish() {
        DiyThemeStats.reportPreviewEvent("diy_theme_preview_back");
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

}
