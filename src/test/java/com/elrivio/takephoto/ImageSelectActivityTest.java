package com.elrivio.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.elrivio.takephoto.model.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import com.zalravia.universal.AppTestSupport;

import unnamed.Folder;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Stands in for the MediaStore: answers every query with the rows set by the test. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the rows each test sets before
         * the activity queries.
         */
        static MatrixCursor rows;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same cursor whatever its uri, projection, selection or order, so
         * the row order set in open is the order the activity reads.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Creates dir under the temporary root and writes a file of the given number of zero bytes;
     * the returned path is what the cursor's path column carries.
     */
    private String file(String dir, String name, int bytes) throws IOException {
        File folder = new File(tmp.getRoot(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file.getPath();
    }

    /** Rows oldest first, as the MediaStore sorts by DATE_ADDED: a1, b1, a2, a missing file, an empty one. */
    private ActivityController<ImageSelectActivity> open(int limit) throws Exception {
        // addRow needs one value per PROJECTION column, so each row supplies an id, a name and a
        // path, in that order.
        MatrixCursor cursor = new MatrixCursor(ImageSelectActivity.PROJECTION);
        cursor.addRow(new Object[]{1L, "a1.jpg", file("dirA", "a1.jpg", 8)});
        cursor.addRow(new Object[]{2L, "b1.png", file("dirB", "b1.png", 8)});
        cursor.addRow(new Object[]{3L, "a2.jpg", file("dirA", "a2.jpg", 8)});
        // No file is written for this row, so its path points at nothing.
        cursor.addRow(new Object[]{4L, "gone.jpg", new File(tmp.getRoot(), "dirC/gone.jpg").getPath()});
        // This image exists on disk but is zero bytes long.
        cursor.addRow(new Object[]{5L, "empty.jpg", file("dirD", "empty.jpg", 0)});
        FakeMediaStore.rows = cursor;
        // Registers the fake under MediaStore's authority so the activity's media queries reach
        // it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class)
                .putExtra("iamge_select_limit", limit);
        ActivityController<ImageSelectActivity> controller =
                Robolectric.buildActivity(ImageSelectActivity.class, intent).setup();
        ImageSelectActivity activity = controller.get();
        // The loop sleeps between idles so work finishing on another thread can post back, and
        // stops once the progress bar is no longer visible or ten seconds pass; a last idle runs
        // whatever was posted.
        long end = System.currentTimeMillis() + 10000;
        while (activity.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void tap(ImageSelectActivity activity, int position) {
        // The cell must already be laid out, or findViewHolderForAdapterPosition returns null.
        AppTestSupport.INSTANCE.touch(activity.recyclerView.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void showsGridAndFolderBarAndKeepsToTheSelectionLimit() throws Exception {
        try (ActivityController<ImageSelectActivity> controller = open(2)) {
            ImageSelectActivity activity = controller.get();
            assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
            assertEquals(3, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
            assertNotNull(activity.findViewById(R.id.footer_bar));
            assertEquals("所有图片", ((TextView) activity.findViewById(R.id.tv_dir)).getText().toString());
            assertEquals(View.INVISIBLE, activity.errorView.getVisibility());
            // newest first; the missing and the empty file are left out
            assertEquals(3, activity.imageAdapter.getItemCount());
            assertEquals("a2.jpg", activity.imageAdapter.getItem(0).name);

            // Positions hold a2, b1, a1; with a limit of 2 the third tap is refused with a toast,
            // leaving a1 unselected and the button counting 2.
            tap(activity, 0);
            tap(activity, 1);
            tap(activity, 2);
            assertEquals(2, activity.selectedCount);
            assertFalse(activity.imageAdapter.getItem(2).selected);
            assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
            Button ok = activity.findViewById(R.id.btn_ok);
            assertEquals("确定(2)", ok.getText().toString());

            // Tapping a2 again deselects it, so b1 alone remains and becomes the single result.
            tap(activity, 0);
            assertEquals(1, activity.selectedCount);

            AppTestSupport.INSTANCE.touch(ok);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            ArrayList<Image> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("images_result");
            assertEquals(1, result.size());
            assertEquals("b1.png", result.get(0).name);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void keepsTheImagesPickedInEveryFolderShown() throws Exception {
        try (ActivityController<ImageSelectActivity> controller = open(9)) {
            ImageSelectActivity activity = controller.get();
            tap(activity, 0); // a2, under "all images"
            // The test waits until dirB is listed in the folder popup before tapping it.
            AppTestSupport.INSTANCE.touch(activity.findViewById(R.id.ll_dir));
            View folderList = activity.folderPopup.getContentView();
            AppTestSupport.INSTANCE.until(() -> AppTestSupport.INSTANCE.texts(folderList).contains("dirB"));
            AppTestSupport.INSTANCE.touch(folderList, "dirB");
            // The folder switch is complete once the bar shows dirB and the grid has bound its
            // first cell.
            AppTestSupport.INSTANCE.until(() -> "dirB".equals(activity.folderName.getText().toString())
                    && activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
            tap(activity, 0); // b1
            Button ok = activity.findViewById(R.id.btn_ok);
            // The count still includes a2, picked under all images, so selections survive a folder
            // change.
            assertEquals("确定(2)", ok.getText().toString());

            AppTestSupport.INSTANCE.touch(ok);
            ArrayList<Image> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("images_result");
            assertEquals(2, result.size());
            assertEquals("a2.jpg", result.get(0).name);
            assertEquals("b1.png", result.get(1).name);
        }
    }

    @Test
    public void groupsImagesByParentDirectoryBehindAnAllImagesFolder() throws Exception {
        try (ActivityController<ImageSelectActivity> controller = open(9)) {
            // Of the five rows three images remain. The all-images folder (path "/") holds all
            // three; dirA holds a1 and a2, with a2 as its cover; dirB holds b1. The missing and
            // empty files produce no folder for dirC or dirD.
            ArrayList<Folder> folders = controller.get().folders;
            assertEquals(3, folders.size());
            assertEquals("/", folders.get(0).path);
            assertEquals(3, folders.get(0).images.size());
            assertEquals("dirA", folders.get(1).name);
            assertEquals(2, folders.get(1).images.size());
            assertEquals("a2.jpg", folders.get(1).cover.name);
            assertEquals("dirB", folders.get(2).name);
            assertEquals(1, folders.get(2).images.size());
        }
    }
}
