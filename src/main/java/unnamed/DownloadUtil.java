/*
 * Starts a cancellable file download and forwards its progress and result to a DownloadListener.
 * download wraps startDownload in an Observable, so each subscription builds one OkHttp call whose
 * DownloadCallback feeds the emitter. Disposing the stored disposable cancels that call, and
 * listener callbacks run on the scheduler from SchedulerProvider.ui().
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadUtil {

    public static DownloadUtil instance;
    public String baseDir = "fanzhuan/";

    public Disposable disposable;
    public final OkHttpClient client;

    public static DownloadUtil getInstance() {
        // Each call builds a fresh instance and overwrites the static field, so cancel stops only
        // downloads started on the same returned object.
        return instance = new DownloadUtil();
    }

    public DownloadUtil() {
        this.client = new OkHttpClient();
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void download(String url,
            String filePath,
            DownloadListener downloadListener) {
        // An empty URL or a null listener returns without any callback, so the caller is never
        // told the download did not start.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (downloadListener == null) {
            return;
        }
        ErrorLogger.debug("downloaUrl:" + url);
        // Disposing the previous subscription cancels its HTTP call through setCancellable, so
        // each instance keeps only its latest download subscribed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        disposable = Observable.create(emitter -> {
            startDownload(url, filePath, emitter);
        }).subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(progress -> {
                    downloadListener.onProgress((Integer) progress);
                }, throwable -> {
                    notifyError(downloadListener, throwable);
                }, () -> {
                    notifyComplete(downloadListener, filePath);

                });
    }

    public static void notifyError(DownloadListener downloadListener, Throwable throwable)
            throws Exception {
        ErrorLogger.error(throwable);
        // Only the message survives, because the original exception type is replaced by a plain
        // Exception.
        downloadListener.onError(new Exception(throwable.getMessage()));
    }

    private void startDownload(String url, String filePath, ObservableEmitter emitter) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        emitter.setCancellable(call::cancel);
        call.enqueue(new DownloadCallback(this, emitter, filePath));
    }

    public static void notifyComplete(DownloadListener downloadListener, String filePath)
            throws Exception {
        downloadListener.onFileReady(new File(filePath));
    }

    public interface DownloadListener {

        void onProgress(int percent);

        void onError(Exception e);

        void onFileReady(File file);
    }
}
