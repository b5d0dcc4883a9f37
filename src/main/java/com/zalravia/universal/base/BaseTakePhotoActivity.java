/*
 * Base activity that lets users add images by camera or gallery through a lazily bound
 * TakePhotoHost. showPhotoChooser opens a bottom sheet whose camera and album rows set Luban
 * compression, and crop options when needCrop is set, before handing off to the host. Lifecycle,
 * activity-result and permission callbacks are forwarded to the same host so it can restore its
 * state and receive results. When a permission check answers WAIT, the request is kept in
 * invokeParam until the result for request code 119 arrives.
 */
package com.zalravia.universal.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elrivio.takephoto.TakePhotoHostImpl;
import com.elrivio.takephoto.TakePhotoHost;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.zalravia.universal.R;
import com.zalravia.universal.others.flipped.base.BaseActivity;

import unnamed.ActivityOrFragment;
import unnamed.CompressOptions;
import unnamed.LubanOptions;
import unnamed.CropOptions;
import unnamed.PermissionChecker;
import unnamed.PermissionRequest;
import unnamed.PermissionRequester;
import unnamed.TakePhotoProvider;

/**
 * 
* Title: BaseTakePhotoActivity
* Description: 拍照Activity基类
 */
public abstract class BaseTakePhotoActivity extends BaseActivity implements PermissionRequester, TakePhotoHost.Callback {

    /**
     * Stays null until getTakePhoto first runs; every use in this class goes through that method.
     */
    public TakePhotoHost takePhoto;

    public PermissionRequest invokeParam;

    @Override
    public PermissionChecker.Listener requestPermission(PermissionRequest param) {
        final PermissionChecker.Listener result = PermissionChecker.checkPermission(ActivityOrFragment.of(this), param.getTarget());
        // Only a WAIT result stores the request, so onRequestPermissionsResult can hand it back
        // later; every result is still returned to the caller.
        if (PermissionChecker.Listener.WAIT.equals(result)) {
            invokeParam = param;
        }
        return result;
    }

    public TakePhotoHost getTakePhoto() {
        if (null == takePhoto) {
            // TakePhotoProvider binds a new TakePhotoHostImpl that gets this activity as both of
            // its arguments, and the result is cast to TakePhotoHost.
            takePhoto = (TakePhotoHost) TakePhotoProvider
                    .of(this)
                    .bind(new TakePhotoHostImpl(this, this));
        }
        return takePhoto;
    }

    public void showPhotoChooser(final int maxImageCount, boolean needCrop) {
        final QMUIBottomSheet bottomSheet = new QMUIBottomSheet(this);
        // Inflated without a parent, because the sheet adds it as its own content further down.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_select_album_camera, null);

        AppCompatTextView tvOpenCamera = contentView.findViewById(R.id.tv_open_camera);
        tvOpenCamera.setText("拍照");
        tvOpenCamera.setOnClickListener(view -> onTakePhotoChosen(needCrop, bottomSheet, view));

        AppCompatTextView tvOpenAlbum = contentView.findViewById(R.id.tv_open_album);
        tvOpenAlbum.setText("从相册中选择");
        tvOpenAlbum.setOnClickListener(view -> onAlbumChosen(needCrop, maxImageCount, bottomSheet, view));

        AppCompatTextView tvDismiss = contentView.findViewById(R.id.tv_dismiss);
        tvDismiss.setText("取消");
        tvDismiss.setOnClickListener(view -> dismissSheet(bottomSheet, view));

        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet.addContentView(contentView);
        bottomSheet.show();
    }


    public static void dismissSheet(QMUIBottomSheet bottomSheet, View view) {
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }

    private void onTakePhotoChosen(boolean needCrop, QMUIBottomSheet bottomSheet, View view) {
        // Compression is set before each capture. The limit 100 * 8 * 1024 = 819200 is the same on
        // the album path.
        LubanOptions compressParams = new LubanOptions.Builder().setMaxSize(100 * 8 * 1024).build();
        CompressOptions compressConfig = CompressOptions.ofLuban(compressParams);
        this.getTakePhoto().setCompressOptions(compressConfig, true);
        if (needCrop) {
            CropOptions cropOptions = new CropOptions.Builder().build();
            getTakePhoto().setCropOptions(cropOptions);
        } else {
            getTakePhoto().takePhoto();
        }

        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }

    private void onAlbumChosen(boolean needCrop, int maxImageCount, QMUIBottomSheet bottomSheet, View view) {
        LubanOptions compressParams = new LubanOptions.Builder().setMaxSize(100 * 8 * 1024).build();
        CompressOptions compressConfig = CompressOptions.ofLuban(compressParams);
        this.getTakePhoto().setCompressOptions(compressConfig, true);
        if (needCrop) {
            CropOptions cropOptions = new CropOptions.Builder().build();
            getTakePhoto().onCropResult(maxImageCount, cropOptions);
        } else {
            getTakePhoto().pickFromGallery(maxImageCount);
        }

        // The sheet is closed after the choice, whichever branch ran.
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host writes its state into the same bundle that onCreate later passes back to it.
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host is bound and restored before super.onCreate, so it already exists when the base
        // activity's creation steps run.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the host after the base class has handled it.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 119 is routed to PermissionChecker, together with the request saved in
        // invokeParam on WAIT; other codes are left to the base class alone.
        if (119 == requestCode) {
            PermissionChecker.handlePermissionsResult(this, PermissionChecker.fromGrantResults(permissions, grantResults),
                    invokeParam, this);
        }
    }

}
