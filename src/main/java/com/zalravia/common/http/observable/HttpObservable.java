/*
 * Wraps a JSON POST made through ApiRequestHelper in an Observable that emits the response string
 * once and then completes. The other methods start from that same stream and pass it through a
 * FRxCompose transformer. The transformer yields the plain text, or a Result whose datas is a
 * typed object, a typed list or the raw datas text. Only the onSuccess and onError callbacks drive
 * the stream; onResponse and onFailure do nothing.
 */
package com.zalravia.common.http.observable;

import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.bean.Result;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

import io.reactivex.Observable;
import unnamed.ApiRequestHelper;
import unnamed.ErrorLogger;
import unnamed.ProgressView;
import unnamed.ResponseCallback;
import io.reactivex.plugins.RxJavaPlugins;

public class HttpObservable {

    public static Observable<String> post(final String url, final JSONObject params, final ProgressView progressView) {
        // The lambda runs once for each subscriber, so subscribing twice sends the request twice,
        // and nothing is sent until someone subscribes.
        return Observable.create(emitter -> {
                    ApiRequestHelper.INSTANCE.requestJson(url, params, false, progressView, new ResponseCallback() {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, String result) {
                            // The url, params and body are logged on every success before the
                            // disposal check, so they are logged even when the result is then
                            // dropped.
                            ErrorLogger.log(url + "\n" + params + "\n" + result);
                            // If the subscriber has already gone, it no longer wants the
                            // result, so it is dropped.
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(Call<ResponseBody> call, Throwable t) {
                            // An error that arrives after disposal cannot reach the subscriber, so
                            // it goes to RxJavaPlugins.onError, the global handler, instead of
                            // being lost.
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onError(t);
                            } else {
                                RxJavaPlugins.onError(t);
                            }
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, String result) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    }, false);
                }
        );
    }

    public static <T> Observable<Result<T>> postObjectObservable(String url, JSONObject params, ProgressView progressView, Class<T> tClass) {
        // The datas field is parsed into one object of tClass, and the envelope fields are copied
        // into the returned Result.
        return post(url, params, progressView).compose(FRxCompose.JsonObject(tClass));
    }


    public static Observable<String> postNormalObservable(String url, JSONObject params, ProgressView progressView) {
        // normal() only sets threads and turns each item into text, so callers get the response
        // body unchanged.
        return post(url, params, progressView).compose(FRxCompose.normal());
    }

    public static Observable<Result<String>> postStringObservable(String url, JSONObject params, ProgressView progressView) {
        // datas stays as raw text, so callers can parse it themselves.
        return post(url, params, progressView).compose(FRxCompose.JsonString());
    }

    public static <T> Observable<Result<List<T>>> postArrayObservable(String url, JSONObject params, ProgressView progressView, Class<T> tClass) {
        // The datas field is parsed as a list of tClass; an empty or missing datas gives an empty
        // list.
        return post(url, params, progressView).compose(FRxCompose.JsonArray(tClass));
    }
}
