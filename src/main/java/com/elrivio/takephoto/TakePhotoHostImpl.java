/*
 * Runs one photo request at a time for an activity. The camera or picker result comes back through
 * onActivityResult, which gathers the paths as PhotoItems in pending. cropNext then sends those
 * items one by one through the system crop, and compress runs last. Between these steps the state
 * lives only in fields, so the host activity must forward onSaveInstanceState and onCreate for a
 * request to survive recreation. Compression runs on a new thread, and the callback is posted back
 * to the main thread.
 */
package com.elrivio.takephoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.elrivio.takephoto.model.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.CompressOptions;
import unnamed.CropOptions;
import unnamed.TakePhotoResult;
import unnamed.PermissionChecker;
import unnamed.PhotoItem;

/**
 * TakePhotoHost for an activity: the camera writes into a cache file, the album is
 * ImageSelectActivity, an optional system crop follows, then compression to the CompressOptions
 * size on a worker thread. The result reaches the Callback on the main thread.
 */
public class TakePhotoHostImpl implements TakePhotoHost {
    /**
     * These codes tag this host's own requests, so the host activity's other results pass through
     * onActivityResult untouched.
     */
    public static final int REQUEST_CAMERA = 0x3001;
    public static final int REQUEST_PICK = 0x3002;
    public static final int REQUEST_CROP = 0x3003;

    public final Activity activity;
    public final Callback callback;
    /**
     * While this equals PermissionChecker.Listener.WAIT, capture and pick return without starting
     * anything.
     */
    public PermissionChecker.Listener permission;
    public CompressOptions compressOptions;
    /**
     * True: files already within the size limit are kept as they are.
     */
    public boolean isBeyond;
    public CropOptions cropOptions;
    /**
     * The camera and crop apps write to these files and report no path back, so onActivityResult
     * takes the paths from here.
     */
    public String cameraPath, cropPath;
    /**
     * The batch in progress. It is null when no batch is active, and is cleared on cancel, when a
     * start fails and when compression begins.
     */
    public ArrayList<PhotoItem> pending;
    /**
     * The index in pending of the item the crop app is working on.
     */
    public int cropIndex;

    public TakePhotoHostImpl(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void takePhoto() {
        capture(null);
    }

    /**
     * Takes a photo and crops it.
     */
    @Override
    public void setCropOptions(CropOptions cropOptions) {
        capture(cropOptions);
    }

    @Override
    public void pickFromGallery(int limit) {
        pick(limit, null);
    }

    /**
     * Picks up to limit images and crops each.
     */
    @Override
    public void onCropResult(int limit, CropOptions cropOptions) {
        pick(limit, cropOptions);
    }

    private void capture(CropOptions crop) {
        if (PermissionChecker.Listener.WAIT.equals(permission)) return;
        // A plain takePhoto passes null, which clears any earlier crop choice so that no crop step
        // follows.
        cropOptions = crop;
        // The file is only named here; the camera app creates it through the FileProvider Uri.
        File file = newFile("camera_");
        cameraPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uriOf(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void pick(int limit, CropOptions crop) {
        if (PermissionChecker.Listener.WAIT.equals(permission)) return;
        cropOptions = crop;
        // The answer is read back in onActivityResult from the images_result extra.
        start(new Intent(activity, ImageSelectActivity.class).putExtra("iamge_select_limit", limit), REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) return;
        // Any non-OK result drops the whole batch, even when it comes in the middle of a crop pass
        // and some items are already cropped.
        if (resultCode != Activity.RESULT_OK) {
            pending = null;
            callback.onCancel();
            return;
        }
        if (requestCode == REQUEST_CROP) {
            // The cropped file replaces the item's path and the index advances. With two items,
            // the first result sets item 0 and moves to index 1, and the second sets item 1 and
            // moves to 2, which ends the pass.
            pending.get(cropIndex++).setOriginalPath(cropPath);
            cropNext();
            return;
        }
        ArrayList<PhotoItem> items = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA) {
            items.add(PhotoItem.of(cameraPath, PhotoItem.Type.CAMERA));
        } else if (data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images_result");
            if (images != null) {
                for (Image image : images) items.add(PhotoItem.of(image.path, PhotoItem.Type.OTHER));
            }
        }
        // Neither a camera path nor a picked image arrived, so the request fails with the empty
        // list.
        if (items.isEmpty()) {
            callback.onFailure(TakePhotoResult.of(items), activity.getString(R.string.take_photo_no_image));
            return;
        }
        pending = items;
        // Without crop options, cropNext goes straight to compress.
        cropIndex = 0;
        cropNext();
    }

    private void cropNext() {
        // This covers both the no-crop case and the end of a crop pass.
        if (cropOptions == null || cropIndex >= pending.size()) {
            compress(pending);
            return;
        }
        File output = newFile("crop_");
        cropPath = output.getPath();
        Uri outputUri = uriOf(output);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uriOf(new File(pending.get(cropIndex).getOriginalPath())), "image/*")
                .putExtra("crop", "true")
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The grant flags reach the data Uri and ClipData Uris but not EXTRA_OUTPUT, so the output
        // Uri is added as a clip to let the crop app write it.
        intent.setClipData(ClipData.newRawUri("output", outputUri));
        start(intent, REQUEST_CROP);
    }

    private void compress(final ArrayList<PhotoItem> items) {
        // pending is cleared before the thread starts, so a state save during compression stores
        // no batch.
        pending = null;
        if (compressOptions == null) {
            callback.onSuccess(TakePhotoResult.of(items));
            return;
        }
        // Copies are taken so a later setCompressOptions doesn't change this batch.
        final CompressOptions options = compressOptions;
        final boolean keepSmall = isBeyond;
        final File dir = dir();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error = null;
            for (PhotoItem item : items) {
                File source = new File(item.getOriginalPath());
                try {
                    // With keepSmall set and a maxSize of 819200 bytes, a 500 KB file keeps its
                    // own path, while a 2 MB file is compressed into the cache dir.
                    item.setCompressPath(keepSmall && source.length() <= options.maxSize
                            ? source.getPath() : options.compress(source, dir).getPath());
                } catch (IOException e) {
                    // The first IOException stops the loop, and the items after it are left
                    // uncompressed.
                    error = e.getMessage();
                    break;
                }
            }
            final String message = error;
            // Callbacks are posted to the main looper, so they run on the UI thread.
            main.post(() -> {
                if (message == null) {
                    callback.onSuccess(TakePhotoResult.of(items));
                } else {
                    callback.onFailure(TakePhotoResult.of(items), message);
                }
            });
        }).start();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Reports pending as it stands, then drops it.
            callback.onFailure(TakePhotoResult.of(pending), e.getMessage());
            pending = null;
        }
    }

    private File dir() {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return dir;
    }

    private File newFile(String prefix) {
        // The name is the prefix plus the current time in milliseconds, for example
        // camera_<millis>.jpg.
        return new File(dir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A content Uri of the app's FileProvider, so other apps may read and write the file.
     */
    private Uri uriOf(File file) {
        // The authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    @Override
    public void setListener(PermissionChecker.Listener listener) {
        permission = listener;
    }

    @Override
    public void setCompressOptions(CompressOptions compressOptions, boolean isBeyond) {
        this.compressOptions = compressOptions;
        this.isBeyond = isBeyond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle is null on a first launch, and the fields keep their defaults.
        if (savedInstanceState == null) return;
        cameraPath = savedInstanceState.getString("takephoto_camera_path");
        cropPath = savedInstanceState.getString("takephoto_crop_path");
        cropIndex = savedInstanceState.getInt("takephoto_crop_index");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto_crop");
        compressOptions = (CompressOptions) savedInstanceState.getSerializable("takephoto_compress");
        isBeyond = savedInstanceState.getBoolean("takephoto_beyond");
        @SuppressWarnings("unchecked")
        ArrayList<PhotoItem> saved = (ArrayList<PhotoItem>) savedInstanceState.getSerializable("takephoto_pending");
        pending = saved;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onCreate.
        outState.putString("takephoto_camera_path", cameraPath);
        outState.putString("takephoto_crop_path", cropPath);
        outState.putInt("takephoto_crop_index", cropIndex);
        outState.putSerializable("takephoto_crop", cropOptions);
        outState.putSerializable("takephoto_compress", compressOptions);
        outState.putBoolean("takephoto_beyond", isBeyond);
        outState.putSerializable("takephoto_pending", pending);
    }
}
