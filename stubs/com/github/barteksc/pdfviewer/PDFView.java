package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for AndroidPdfViewer's PDFView (not served). Plain: it opens the file with the platform
 * PdfRenderer and shows one page at a time, fitted to the view's width; the position offset (0..1)
 * along the document picks the page, and the attached ScrollHandle is told the page and position.
 */
public class PDFView extends RelativeLayout {

    private final ImageView pageView;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private boolean recycled = true;
    private boolean swipeVertical = true;
    private int currentPage = -1;
    private float positionOffset;
    private ScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setAdjustViewBounds(true);
        pageView.setBackgroundColor(Color.WHITE);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Starts a load of the given file; nothing is shown before {@link Configurator#load()}. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Closes the document and clears the page. */
    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        if (scrollHandle != null) {
            scrollHandle.detach();
            scrollHandle = null;
        }
        pageView.setImageDrawable(null);
        currentPage = -1;
        positionOffset = 0;
        recycled = true;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** True when the whole document is visible at once, i.e. there is at most one page. */
    public boolean documentFitsView() {
        return getPageCount() <= 1;
    }

    /** Pages are not animated, so there is no fling to stop. */
    public void stopFling() {
    }

    /**
     * Moves to the relative position (0..1) along the document, showing the page it falls on.
     *
     * @param moveHandle whether the scroll handle follows the new position
     */
    public void setPositionOffset(float progress, boolean moveHandle) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        positionOffset = Math.max(0f, Math.min(1f, progress));
        int page = Math.min(count - 1, (int) (positionOffset * count));
        showPage(page);
        if (scrollHandle != null && moveHandle) {
            scrollHandle.setScroll(positionOffset);
        }
    }

    private void showPage(int page) {
        if (renderer == null || page == currentPage || page < 0 || page >= renderer.getPageCount()) {
            return;
        }
        PdfRenderer.Page p = renderer.openPage(page);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, (int) ((float) width * p.getHeight() / Math.max(1, p.getWidth())));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
        pageView.setImageBitmap(bitmap);
        currentPage = page;
        if (scrollHandle != null) {
            scrollHandle.setPageNum(page + 1);
        }
    }

    private void open(Configurator c) {
        recycle();
        swipeVertical = !c.swipeHorizontal;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException e) {
            recycle();
            return;
        }
        recycled = false;
        scrollHandle = c.scrollHandle;
        if (scrollHandle != null) {
            scrollHandle.setupLayout(this);
        }
        int count = renderer.getPageCount();
        int page = Math.max(0, Math.min(count - 1, c.defaultPage));
        setPositionOffset(count <= 1 ? 0f : (float) page / count, true);
    }

    /** Load options; the flags this plain viewer does not act on are kept as given. */
    public class Configurator {
        private final File file;
        private boolean swipeHorizontal;
        private int defaultPage;
        private ScrollHandle scrollHandle;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.swipeHorizontal = horizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        /** Password-protected documents are not supported by the platform renderer. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            this.scrollHandle = handle;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public void load() {
            open(this);
        }
    }
}
