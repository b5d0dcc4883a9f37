/*
 * Shows the device's JPEG and PNG images in a grid of square cells and returns the user's pick to
 * the calling activity. A loader queries MediaStore, and onLoadFinished groups the rows into
 * folders, with an all-images folder at index 0, and fills the adapter. A folder popup swaps which
 * folder's images the adapter shows. Selection lives in each Image's selected flag, with
 * selectedCount kept beside it, and the OK label is refreshed after each change. With a limit of 1
 * a tap returns at once; otherwise taps toggle, and OK returns the selected images under the
 * images_result extra.
 */
package com.elrivio.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivio.takephoto.adapter.RecyclerAdapter;
import com.elrivio.takephoto.adapter.RecyclerViewHolder;
import com.elrivio.takephoto.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import unnamed.ListUtils;
import unnamed.Folder;
import unnamed.FolderAdapter;
import unnamed.FolderPopup;
import unnamed.ChainedImageLoader;
import unnamed.ItemClickCallback;

public class ImageSelectActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, ItemClickCallback, View.OnClickListener {
    /**
     * Column order matters: onLoadFinished reads id, name and path as PROJECTION[0], [1] and [2].
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA
    };
    /**
     * selectedCount should match the number of images with selected set. imageSize is the
     * square cell side in pixels, set by setGridSpan.
     */
    public int selectedCount, imageSize, selectLimit;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView errorView, folderName;
    public RelativeLayout footerBar;
    public Button okButton;
    public Drawable selectedForeground;
    public RecyclerAdapter<Image> imageAdapter;
    public ActionMode actionMode;

    public FolderAdapter folderAdapter;
    /**
     * Rebuilt on each load; index 0 holds the all-images folder whenever at least one readable
     * image was found, which getSelectedImages depends on.
     */
    public ArrayList<Folder> folders = new ArrayList<>();
    public FolderPopup folderPopup;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_dir) {
            if (!ListUtils.isEmpty(folders)) {
                initFolderPopup();

                folderAdapter.setFolders(folders);
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    // The popup gets the adapter's selected position minus one unless it is zero,
                    // so 3 becomes 2 and 0 stays 0.
                    int selectedPosition = folderAdapter.getSelectedPosition();
                    if (selectedPosition != 0) {
                        selectedPosition--;
                    }
                    folderPopup.setSelectedPosition(selectedPosition);
                    folderPopup.showAtLocation(footerBar, Gravity.NO_GRAVITY, 0, 0);
                }
            } else {
                Toast.makeText(ImageSelectActivity.this, "您的手机没有图片", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_ok) {
            if (selectedCount == 0) {
                Toast.makeText(ImageSelectActivity.this, "请选择图片", Toast.LENGTH_LONG).show();
            } else {
                finishWithResult();
            }
        } else if (id == R.id.ll_btn_back) {
            finish();
        }
    }

    /**
     * Builds a new popup on each call and wires item taps to replace the grid's contents with the
     * chosen folder's images and show that folder's name.
     */
    public final void initFolderPopup() {
        folderPopup = new FolderPopup(ImageSelectActivity.this, folderAdapter);
        folderPopup.setOnItemClickListener(new FolderPopup.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                folderAdapter.setSelectedPosition(position);
                folderPopup.dismiss();
                Folder selectedFolder = (Folder) adapterView.getAdapter().getItem(position);
                if (selectedFolder != null) {
                    // Replacing the adapter contents leaves selected flags alone, so images chosen
                    // in another folder stay selected and are still found by getSelectedImages
                    // through the all-images folder.
                    imageAdapter.clear();
                    imageAdapter.appendItems(selectedFolder.images);
                    folderName.setText(selectedFolder.name);
                }
            }
        });
        folderPopup.setFooterHeight(footerBar.getHeight());
    }

    /**
     * While an action mode is active its reference is kept in actionMode; ending it clears any
     * selection and drops the reference, and its add-image item returns the selection like the OK
     * button.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            selectedCount = 0;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_item_add_image) {
                finishWithResult();
                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (selectedCount > 0) {
                clearSelection();
            }
            actionMode = null;
        }
    };

    /**
     * Clears the flag only on images the adapter currently shows, notifying each changed cell,
     * then resets the count and the OK label.
     */
    public final void clearSelection() {
        int count = imageAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            Image image = imageAdapter.getItem(i);
            if (image.selected) {
                image.selected = false;
                imageAdapter.notifyItemChanged(i);
            }
        }
        selectedCount = 0;
        okButton.setText("确定(" + selectedCount + ")");
    }

    /**
     * Scans the "all images" folder when it exists, otherwise the adapter, in that list's order.
     */
    public final ArrayList<Image> getSelectedImages() {
        ArrayList<Image> images = new ArrayList<>();
        // Reading folders.get(0) rather than the adapter matters after a folder switch, when the
        // adapter holds only one folder's images.
        int count = folders.isEmpty() ? imageAdapter.getItemCount() : folders.get(0).images.size();
        for (int i = 0; i < count; i++) {
            Image image = folders.isEmpty() ? imageAdapter.getItem(i) : folders.get(0).images.get(i);
            if (image.selected) {
                images.add(image);
            }
        }
        return images;
    }

    @Override
    public void onRecyclerItemClick(View v, int position) {
        // A limit of 1 skips toggling and returns the tapped image at once as a one-element list.
        if (selectLimit == 1) {
            ///单选
            ArrayList<Image> images = new ArrayList<>(1);
            Image image = imageAdapter.getItem(position);
            images.add(image);
            Intent data = new Intent();
            data.putParcelableArrayListExtra("images_result", images);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            ///多选
            toggleImage(position);

            okButton.setText("确定(" + selectedCount + ")");
        }
    }

    public final void finishWithResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images_result", getSelectedImages());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Refuses only to add past the limit; deselecting always goes through. With selectLimit 3 and
     * selectedCount 3, tapping an unselected image shows a toast and changes nothing, while
     * tapping a selected one clears it and drops the count to 2.
     */
    public final void toggleImage(int position) {
        Image image = imageAdapter.getItem(position);
        if ((!image.selected) && selectedCount >= selectLimit) {
            Toast.makeText(getApplicationContext(), getString(R.string.limit_exceeded, selectLimit),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        image.selected = !image.selected;
        if (image.selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        // Redraws just this cell so convert applies the new overlay.
        imageAdapter.notifyItemChanged(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes cell size and span count for the new orientation.
        setGridSpan(newConfig.orientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_take_photo_image_select);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.themeColorDark));
        findViewById(R.id.ll_btn_back).setOnClickListener(this);
        errorView = (TextView) findViewById(R.id.text_view_error);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_image_select);
        folderName = (TextView) findViewById(R.id.tv_dir);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText("确定(0)");
        okButton.setOnClickListener(this);
        findViewById(R.id.ll_dir).setOnClickListener(this);
        footerBar = (RelativeLayout) findViewById(R.id.footer_bar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_image_select);
        // setGridSpan needs recyclerView assigned and must run before cells bind, since convert
        // reads imageSize.
        setGridSpan(getResources().getConfiguration().orientation);
        selectedForeground = ContextCompat.getDrawable(this, R.drawable.ic_take_photo_done_white);
        imageAdapter = new RecyclerAdapter<Image>(this, R.layout.item_take_photo_image_select) {
            @Override
            public void convert(RecyclerViewHolder holder, Image image, int position) {
                ImageView imageView = holder.getImageView(R.id.image_view_image_select);
                View alphaView = holder.getView(R.id.view_alpha);
                imageView.getLayoutParams().width = imageSize;
                imageView.getLayoutParams().height = imageSize;
                alphaView.getLayoutParams().width = imageSize;
                alphaView.getLayoutParams().height = imageSize;
                ChainedImageLoader.with(ImageSelectActivity.this).load("file://" + image.path)
                        .placeholder(
                                R.drawable.image_placeholder).override(imageSize,
                        imageSize).centerCrop().lifecycle(ImageSelectActivity.this).into(imageView);
                // Cells are recycled, so the unselected branch must reset alpha and foreground, or
                // a reused cell would keep a previous image's check mark.
                if (image.selected) {
                    alphaView.setAlpha(0.5F);
                    ((FrameLayout) holder.itemView).setForeground(selectedForeground);
                } else {
                    alphaView.setAlpha(0.0F);
                    ((FrameLayout) holder.itemView).setForeground(null);
                }
            }
        };
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
        folderAdapter = new FolderAdapter(ImageSelectActivity.this, null);
        // Read from the iamge_select_limit extra, defaulting to 1; 1 makes a tap return
        // immediately, and larger values cap how many images toggleImage lets be selected.
        selectLimit = getIntent().getIntExtra("iamge_select_limit", 1);
        // Starts the MediaStore query; results arrive in onLoadFinished, which can run again when
        // the queried data changes.
        getSupportLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches rows whose MIME type is image/jpeg or image/png, ordered by DATE_ADDED
        // ascending.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        progressBar.setVisibility(View.INVISIBLE);
        // The previous selection must be captured before folders.clear, because getSelectedImages
        // reads folders.get(0).
        ArrayList<Image> previousSelection = getSelectedImages();
        selectedCount = 0;
        folders.clear();
        // A null or empty cursor leaves folders empty and shows the error text instead of a grid.
        if (data == null || data.getCount() == 0) {
            imageAdapter.clear();
            okButton.setText("确定(" + selectedCount + ")");
            errorView.setText("手机里没有任何图片");
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.INVISIBLE);
        HashSet<Long> selectedIds = new HashSet<>();
        // 重新加载时保留之前已选中的图片
        if (!imageAdapter.isEmpty()) {
            for (Image image : previousSelection) {
                // A previously selected image is kept only if its file still exists; matching is
                // by MediaStore id, because the Image objects are rebuilt below.
                if (new File(image.path).exists() && image.selected) {
                    selectedIds.add(image.id);
                }
            }
        }

        ArrayList<Image> images = new ArrayList<>(data.getCount());
        // Walking from the last row to the first reverses the DATE_ADDED order, so the newest
        // image lands at index 0 of images and of each folder's list.
        if (data.moveToLast()) {
            do {
                long id = data.getLong(data.getColumnIndex(PROJECTION[0]));
                String name = data.getString(data.getColumnIndex(PROJECTION[1]));
                String path = data.getString(data.getColumnIndex(PROJECTION[2]));

                boolean selected = selectedIds.contains(id);
                if (selected) {
                    selectedCount++;
                }

                File file = new File(path);
                // Rows whose file is missing or empty are skipped, so images can end up shorter
                // than the cursor.
                if (file.exists() && file.length() > 0) {
                    Image image = new Image(id, name, path, selected);
                    images.add(image);
                    File folderFile = new File(path).getParentFile();
                    Folder folder = new Folder();
                    folder.name = folderFile.getName();
                    folder.path = folderFile.getAbsolutePath();

                    // Folders are matched through Folder's equality; a new folder's first image,
                    // its newest, becomes its cover.
                    if (!folders.contains(folder)) {
                        ArrayList<Image> imageList = new ArrayList<>();
                        imageList.add(image);
                        folder.cover = image;
                        folder.images = imageList;
                        folders.add(folder);
                    } else {
                        ///更新
                        Folder f = folders.get(folders.indexOf(folder));
                        f.images.add(image);
                    }
                }
            } while (data.moveToPrevious());
        }

        // The all-images folder shares the same Image instances as the per-folder lists, so a
        // selected flag set through either one is seen by both.
        if (data.getCount() > 0 && images.size() > 0) {
            Folder folder = new Folder();
            folder.name = getResources().getString(R.string.ip_all_images);
            folder.path = "/";
            folder.cover = images.get(0);
            folder.images = images;
            folders.add(0, folder);
        }
        // The grid is reset to all images even if a folder was chosen before the reload.
        imageAdapter.clear();
        imageAdapter.appendItems(images);
        okButton.setText("确定(" + selectedCount + ")");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onDestroy() {
        // Pending loads tied to this activity are cancelled before teardown.
        ChainedImageLoader.with(this).cancel(this);
        super.onDestroy();
        imageAdapter.clear();
    }

    /**
     * Cell side is screen width divided by the column count, 3 in portrait and 5 otherwise: a
     * 1080-pixel-wide portrait screen gives 360, a 2340-pixel-wide landscape one gives 468. The
     * grid manager is created on the first call, and later calls change only its span count.
     */
    public final void setGridSpan(int orientation) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        imageSize = orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels / 3 :
                metrics.widthPixels / 5;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this,
                    orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5));
        }
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(
                orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
