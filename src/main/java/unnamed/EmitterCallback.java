/*
 * Adapts the ResponseCallback that postJson reports to into an RxJava ObservableEmitter, so a
 * request's outcome becomes one value followed by completion, or one error. Only onSuccess and
 * onError act; the other two callback methods do nothing.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class EmitterCallback implements ResponseCallback {

    public final ObservableEmitter emitter;

    public EmitterCallback(ObservableEmitter emitter) {

        this.emitter = emitter;
    }

    @Override
    public void onError(Call<ResponseBody> call, Throwable throwable) {

        // An error that arrives after the subscriber is gone still goes to the global RxJava error
        // handler instead of being lost.
        if (emitter != null && !emitter.isDisposed())
            emitter.onError(throwable);
        else
            RxJavaPlugins.onError(throwable);
    }

    @Override
    public void onSuccess(Call<ResponseBody> call, String json) {

        if (emitter != null && !emitter.isDisposed()) {

            // One value per request, then completion, so the stream emits at most once.
            emitter.onNext(json);
            emitter.onComplete();
        }
        // A disposed subscriber no longer wants the value, so it is dropped.
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
    }

    @Override
    public void onResponse(Call<ResponseBody> call, String json) {
    }
}
