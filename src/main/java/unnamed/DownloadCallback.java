/*
 * Streams an HTTP response body into a file and reports the result to an RxJava emitter.
 * DownloadUtil enqueues the call with this callback. The subscriber receives integer percentages
 * while bytes are written, then either completion or an error for transport failures, non-200
 * codes or write errors.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.zalravia.common.CommonApplication;
import com.zalravia.common.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.ObservableEmitter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadCallback implements Callback {

    public final DownloadUtil downloadUtil;
    public final ObservableEmitter emitter;
    public final String filePath;

    public DownloadCallback(DownloadUtil downloadUtil, ObservableEmitter emitter, String filePath) {
        this.downloadUtil = downloadUtil;
        this.emitter = emitter;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Cancelling the call by disposal also arrives here, and it is reported with the same
        // localized network error message.
        emitter.onError(new Exception(
                CommonApplication.applicationContext.getString(R.string.net_error)));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResponse(Call call, Response response)
            throws IOException {
        if (200 == response.code()) {
            try (ResponseBody body = response.body();
                    InputStream inputStream = body.byteStream();
                    FileOutputStream outputStream = new FileOutputStream(filePath)) {
                long contentLength = body.contentLength();
                byte[] buffer = new byte[1024 * 4];
                int len;
                long total = 0;

                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    total += len;
                    // contentLength is -1 when the length is unknown, so no progress is emitted.
                    // The long product avoids overflow: for example, 8192 of 16384 bytes gives
                    // 819200 / 16384 = 50.
                    if (contentLength > 0) {
                        int progress = (int) (total * 100 / contentLength);
                        // 通知进度更新
                        emitter.onNext(progress);
                    }
                }
                emitter.onComplete();

            } catch (IOException e) {
                ErrorLogger.tag("TAG_APP_DownloadUtil").error(e);
                MutedLog.INSTANCE.error(e.toString() + e.getMessage());
                emitter.onError(new Exception("文件下载错误:" + e.getMessage()));
            }
        } else {
            ErrorLogger.tag("TAG_APP_DownloadUtil").error(response);
            emitter.onError(new Exception("文件下载失败:" + response.code()));
            MutedLog.INSTANCE.error("文件下载失败:" + response.code());
            // The success path closes the body through try-with-resources, so this branch must
            // close the response itself.
            response.close();
        }
    }
}
