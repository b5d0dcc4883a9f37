/*
 * Declares what a photo source offers: taking a photo or picking from the gallery, forwarding
 * activity results and saved state, setting compression and crop options, and a permission
 * listener. Callback reports a TakePhotoResult on success, the result with a message on failure,
 * or a cancel.
 */
package com.elrivio.takephoto;

import android.content.Intent;
import android.os.Bundle;

import unnamed.CompressOptions;
import unnamed.CropOptions;
import unnamed.TakePhotoResult;
import unnamed.PermissionChecker;

public interface TakePhotoHost {
    public interface Callback {
        void onSuccess(TakePhotoResult result);

        void onFailure(TakePhotoResult result, String message);

        void onCancel();
    }

    void takePhoto();

    void pickFromGallery(int requestCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setListener(PermissionChecker.Listener listener);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void setCompressOptions(CompressOptions compressOptions, boolean isBeyond);

    void setCropOptions(CropOptions cropOptions);

    void onCropResult(int requestCode, CropOptions cropOptions);
}
