package com.elrivio.takephoto;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.CompressOptions;
import unnamed.LubanOptions;

/**
 * Base page that takes or picks photos: shows getLayoutId(), calls initViews(), and gets the
 * photos through a TakePhotoHostImpl, whose results arrive in the Callback methods.
 */
public abstract class TakePhotoActivity extends AppCompatActivity implements TakePhotoHost.Callback {
    public TakePhotoHost takePhoto;

    public abstract int getLayoutId();

    public abstract void initViews();

    public TakePhotoHost getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoHostImpl(this, this);
        }
        return takePhoto;
    }

    /**
     * Offers the camera or the album; the album allows up to limit images. Photos are compressed
     * to at most 800 KB.
     */
    public void showChooseDialog(int limit) {
        getTakePhoto().setCompressOptions(CompressOptions.ofLuban(
                new LubanOptions.Builder().setMaxSize(100 * 8 * 1024).build()), true);
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.take_photo_camera),
                        getString(R.string.take_photo_album)}, (dialog, which) -> {
                    if (which == 0) {
                        getTakePhoto().takePhoto();
                    } else {
                        getTakePhoto().pickFromGallery(limit);
                    }
                })
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }
}
