/*
 * Opens the system image picker as soon as it is created and passes the chosen image to the
 * ThemeRotateFragment it hosts. Picker results return under request code 4200. A cancelled or
 * empty result finishes the activity, and an image whose file path resolves to an extension other
 * than png, jpg or jpeg shows a toast and is not loaded.
 */
package com.renvavan.emoji.ui.custom.diytheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.FileUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.UriUtils;
import com.renvavan.emoji.ui.custom.diytheme.appearance.ThemeRotateFragment;

import java.io.File;

public class SelectImageActivity extends BaseActivity
{
    private static final String TAG = "SelectImageActivity";
    /**
     * Added in onCreate before the picker opens, so handleSelectedImage can hand it the image.
     */
    private ThemeRotateFragment rotateFragment;

    private boolean fallbackMode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Same gating as the theme editor: a false gate result leaves an empty screen, and a
        // nonzero consent state finishes at once.
        boolean storedMode = PermissionGate.isReady(getApplicationContext());
        if(!PermissionGate.guardActivity(this, getIntent(), storedMode, getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), storedMode, getClass().getName()))
        {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            return;
        }
        else if (FantasyUtils.getConsentState(this) != 0) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout_diytheme_rotate_image);
        rotateFragment = new ThemeRotateFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_content, rotateFragment)
                .commit();
        // Passing true keeps the default transition animation.
        openImagePicker(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4200) {
            if (data == null || resultCode != RESULT_OK) {
                finish();
            } else {
                Uri uri = data.getData();
                handleSelectedImage(uri);
            }
        }
    }

    private void handleSelectedImage(Uri uri)
    {
        // The extension check runs only when a file path resolves; otherwise the URI goes straight
        // to the fragment. A ".gif" path shows the toast, loads nothing and leaves the activity
        // open.
        String filePath = UriUtils.getFilePath(this, uri);
        if (!TextUtils.isEmpty(filePath)) {
            File originFile = new File(filePath);
            String extension = FileUtils.getExtension(originFile);
            if (!extension.equalsIgnoreCase(".png")
                    && !extension.equalsIgnoreCase(".jpg")
                    && !extension.equalsIgnoreCase(".jpeg")) {
                ToastUtils.showToastRes(this, R.string.image_not_supported);
                return;
            }
        }
        rotateFragment.loadImage(uri);
    }

    private void openImagePicker(boolean delay)
    {
        try {
            // Uses ACTION_OPEN_DOCUMENT where supported, otherwise a chooser over
            // ACTION_GET_CONTENT; both return under request code 4200.
            if (DeviceUtils.isDocumentApiSupported()) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 4200);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, getResources().getString(R.string.select_picture)),
                        4200);
            }
            if (!delay) {
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.not_found_intent);
        }
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, SelectImageActivity.class);
    }
}
