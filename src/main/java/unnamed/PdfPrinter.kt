/*
 * Renders a WebView's content into a PDF file by driving its PrintDocumentAdapter directly.
 * printToPdf opens the target file, builds A4 color attributes at 300 dpi and starts layout. The
 * layout result goes to handleLayoutResult, which on success calls writePdf; the write result then
 * goes to handleWriteResult. Each callback is a runtime proxy, so its method calls are sorted by
 * method name in these handlers. The steps share state through the object's fields, which
 * printToPdf must set before writePdf runs.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.webkit.WebView

import com.android.dx.stock.ProxyBuilder
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

object PdfPrinter {
    @JvmField
    var pdfDescriptor: ParcelFileDescriptor? = null
    @JvmField
    var printAdapter: android.print.PrintDocumentAdapter? = null
    @JvmField
    var pageRanges: Array<android.print.PageRange>? = null
    @JvmField
    var dexCacheFile: File? = null

    /**
     * Closes the descriptor first, then treats only onWriteFinished as success; any other callback
     * method, such as onWriteFailed or onWriteCancelled, reports failure. It returns null because
     * the callback methods return nothing.
     */
    private fun handleWriteResult(
        success: () -> Unit,
        failure: () -> Unit,
        proxy: Any, method: Method, args: Array<Any?>?
    ): Any? {
        closeDescriptor()
        if (method.name == "onWriteFinished") {
            success()
        } else {
            failure()
        }
        return null
    }

    /**
     * A successful layout keeps the descriptor open and moves on to writePdf with the same success
     * and failure lambdas. Any other callback method closes the descriptor and fails.
     */
    private fun handleLayoutResult(
        success: () -> Unit,
        failure: () -> Unit,
        proxy: Any, method: Method, args: Array<Any?>?
    ): Any? {
        if (method.name == "onLayoutFinished") {
            writePdf(success, failure)
        } else {
            closeDescriptor()
            failure()
        }
        return null
    }

    private fun closeDescriptor() {
        // Exceptions from close are swallowed, so a repeated call after an earlier close does not
        // throw.
        runCatching { pdfDescriptor?.close() }
    }

    // The result callbacks are proxied at runtime; generated classes are cached in dexCacheFile.
    fun createLayoutCallback(handler: InvocationHandler, dexCacheFile: File): PrintDocumentAdapter.LayoutResultCallback {
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback::class.java).dexCache(dexCacheFile).handler(
            handler
        ).build() as PrintDocumentAdapter.LayoutResultCallback
    }

    fun createWriteCallback(handler: InvocationHandler, dexCacheFile: File): PrintDocumentAdapter.WriteResultCallback {
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback::class.java).dexCache(dexCacheFile).handler(
            handler
        ).build() as PrintDocumentAdapter.WriteResultCallback
    }

    /**
     * Requires printToPdf to have set dexCacheFile, printAdapter, pageRanges and pdfDescriptor; a
     * null dexCacheFile or printAdapter makes the !! operators throw.
     */
    fun writePdf(success: () -> Unit, failure: () -> Unit) {
        val handler = InvocationHandler { proxy, method, args ->
            handleWriteResult(success, failure, proxy, method, args)
        }
        val writeCallback = createWriteCallback(handler, dexCacheFile!!.absoluteFile)
        try {
            // An IllegalStateException here is logged and reported through failure.
            printAdapter!!.onWrite(pageRanges, pdfDescriptor, CancellationSignal(), writeCallback)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            closeDescriptor()
            failure()
        }
    }

    fun printToPdf(
        context: Context, webView: WebView, pdfFilePath: String,
        success: () -> Unit, failure: () -> Unit
    ) {
        dexCacheFile = context.getDir("dex", 0)
        if (dexCacheFile != null && !dexCacheFile!!.exists()) {
            dexCacheFile?.mkdir()
        }

        try {
            val pdfFile = File(pdfFilePath)
            // Deleting and recreating the file makes the PDF start from an empty file rather than
            // writing over an older one.
            if (pdfFile.exists()) {
                pdfFile.delete()
            }
            pdfFile.createNewFile()
            pdfDescriptor = ParcelFileDescriptor.open(
                pdfFile, ParcelFileDescriptor.MODE_READ_WRITE
            )
            val printAttrs =
                PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(PrintAttributes.Resolution("id", "print", 300, 300))
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
            // All pages are requested, and writePdf later passes this same array to onWrite.
            pageRanges = arrayOf<PageRange>(PageRange.ALL_PAGES)
            printAdapter = webView.createPrintDocumentAdapter("test")
            printAdapter!!.onStart()
            val layoutHandler = InvocationHandler { proxy, method, args ->
                handleLayoutResult(success, failure, proxy, method, args)
            }
            val layoutCallback = createLayoutCallback(layoutHandler, dexCacheFile!!.absoluteFile)
            // The same attributes serve as both the old and the new layout. The result arrives
            // later through handleLayoutResult, not as a return value.
            printAdapter!!.onLayout(printAttrs, printAttrs, CancellationSignal(), layoutCallback, Bundle())
        } catch (e: Exception) {
            e.printStackTrace()
            closeDescriptor()
            failure()
        }
    }
}
