/*
 * Gives its activity subclasses a bottom sheet for getting images from the camera or the album,
 * driving a TakePhotoHost that getTakePhoto creates on first use and then keeps in the takePhoto
 * field. Each sheet button sets Luban compression on the host, then starts a capture, album pick
 * or crop step and closes the sheet. The activity forwards onCreate, onSaveInstanceState and
 * onActivityResult to the host. Permission checks go through requestPermission and
 * onRequestPermissionsResult, which share the pendingRequest field.
 */
package com.zalravia.fanzhuan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModel;

import com.elrivio.takephoto.TakePhotoHost;
import com.elrivio.takephoto.TakePhotoHostImpl;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.zalravia.common.base.mvvm.CommonVMActivity;
import com.zalravia.fanzhuan.R;

import unnamed.CompressOptions;
import unnamed.LubanOptions;
import unnamed.CropOptions;
import unnamed.ActivityOrFragment;
import unnamed.PermissionChecker;
import unnamed.PermissionRequest;
import unnamed.PermissionRequester;
import unnamed.TakePhotoProvider;

/**
 * 拍照选择图片Activity
 */
public abstract class BaseTakePhotoActivity<VM extends ViewModel> extends CommonVMActivity<VM> implements PermissionRequester, TakePhotoHost.Callback {

    //Fields
    public TakePhotoHost takePhoto;
    /**
     * Set only in requestPermission when the check answers WAIT, and read back in
     * onRequestPermissionsResult to resume that request; it is null if no check has waited.
     */
    public PermissionRequest pendingRequest;

    /**
     * 展示拍照选择图片
     *
     * @param max     最大数;
     * @param isCrop; 是否裁剪;
     */
    public void showPhotoDialog(int max, boolean isCrop) {
        // A new sheet is built on every call, and the click lambdas capture this call's max and
        // isCrop, so each sheet acts with the values it was opened with.
        QMUIBottomSheet bottomSheet = new QMUIBottomSheet(this);
        bottomSheet.addContentView(R.layout.flip_dialog_select_album_camera);
        View dialogView = bottomSheet.getRootView();
        AppCompatTextView tvDismiss = dialogView.findViewById(R.id.tv_dismiss);
        AppCompatTextView tvTakePhoto = dialogView.findViewById(R.id.tv_open_camera);
        AppCompatTextView tvOpenAlbum = dialogView.findViewById(R.id.tv_open_album);

        tvTakePhoto.setText("拍照");
        tvTakePhoto.setOnClickListener(v -> handleCameraClick(isCrop, bottomSheet, v));
        tvOpenAlbum.setText("从相册中选择");
        tvOpenAlbum.setOnClickListener(v -> handleAlbumClick(isCrop, max, bottomSheet, v));

        tvDismiss.setText("取消");
        tvDismiss.setOnClickListener(v -> handleCancelClick(bottomSheet, v));

        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet.show();
    }

    // Method
    @Override
    public PermissionChecker.Listener requestPermission(PermissionRequest request) {
        PermissionChecker.Listener result = PermissionChecker.checkPermission(ActivityOrFragment.of(this),
                request.getTarget());
        // On WAIT the request is stored so that onRequestPermissionsResult can hand it back to
        // PermissionChecker; any other result is only returned.
        if (PermissionChecker.Listener.WAIT.equals(result)) {
            pendingRequest = request;
        }
        return result;
    }

    public TakePhotoHost getTakePhoto() {
        // Created on first use with this activity as both arguments of TakePhotoHostImpl; every
        // lifecycle forwarder calls this getter, so whichever runs first creates the host.
        if (takePhoto == null) {
            takePhoto = (TakePhotoHost) TakePhotoProvider.of(this)
                    .bind(new TakePhotoHostImpl(this
                            , this));
        }
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host's onCreate runs before super.onCreate, so the host is created and given the
        // saved state before the superclass's setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 119 is passed on to PermissionChecker, together with the stored
        // pendingRequest; other codes reach only the superclass.
        if (119 == requestCode) {
            PermissionChecker.handlePermissionsResult(this,
                    PermissionChecker.fromGrantResults(permissions, grantResults), pendingRequest, this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    /**
     * 处理拍照点击事件
     *
     * @param isCrop;
     * @param dialog;
     * @param view;
     */
    private void handleCameraClick(boolean isCrop, QMUIBottomSheet dialog, View view) {
        //拍照压缩
        getTakePhoto().setCompressOptions(CompressOptions.ofLuban(new LubanOptions.Builder()
                .setMaxSize(2 * 1024 * 1024).build()), true);
        if (isCrop) {
            getTakePhoto().setCropOptions(new CropOptions.Builder().build());
        } else {
            getTakePhoto().takePhoto();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 处理相册点击事件
     *
     * @param isCrop;
     * @param max;
     * @param dialog;
     * @param view;
     */
    private void handleAlbumClick(boolean isCrop, int max, QMUIBottomSheet dialog, View view) {
        // Both sheet actions set the same compression: Luban with a max size of 2 * 1024 * 1024 =
        // 2,097,152, passed with true as the second argument.
        getTakePhoto().setCompressOptions(CompressOptions.ofLuban(new LubanOptions.Builder()
                .setMaxSize(2 * 1024 * 1024).build()), true);
        // With isCrop the host gets max and default CropOptions through onCropResult; otherwise
        // pickFromGallery(max) opens the album.
        if (isCrop) {
            getTakePhoto().onCropResult(max, new CropOptions.Builder().build());
        } else {
            getTakePhoto().pickFromGallery(max);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 处理取消点击事件
     *
     * @param dialog;
     * @param view;
     */
    public static void handleCancelClick(QMUIBottomSheet dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
