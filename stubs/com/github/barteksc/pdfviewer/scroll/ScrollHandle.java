package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/** Stand-in for AndroidPdfViewer's ScrollHandle: the page handle a PDFView drives while it scrolls. */
public interface ScrollHandle {
    /** Position of the handle along the scroll axis, 0..1. */
    void setScroll(float position);

    /** Attaches the handle to the view. */
    void setupLayout(PDFView pdfView);

    /** Removes the handle from the view. */
    void detach();

    /** Hides the handle after a delay. */
    void scheduleHide();

    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();
}
