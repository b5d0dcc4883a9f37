/*
 * Sends JSON POST requests and turns their replies into RxJava streams for two uses: binding the
 * device for push with up to two retries, and acknowledging a push message. createObservable wraps
 * postJson in an Observable, and an EmitterCallback feeds handleResponse's outcome into that
 * stream, so every subscription issues its own post. The bind stream's subscription is held in the
 * static disposable, and refreshAccessToken cancels any earlier one before starting another, so
 * only the latest bind stream stays subscribed. Results end in handleResult and handleError, or in
 * the caller's okhttp Callback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalravia.common.bean.Result;
import com.zalravia.common.bean.db.UserInfoTab;
import com.zalravia.common.http.observable.FRxCompose;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import okhttp3.Callback;

public class ApiRequester {

    /**
     * Holds the subscription of the latest bind request; refreshAccessToken sets it and
     * cancelRequest clears it.
     */
    public static Disposable disposable;

    public static void refreshAccessToken() {

        // Without a device id nothing is bound, so no request is made and any earlier bind stream
        // is left running.
        if (TextUtils.isEmpty(PushRegistrar.deviceId)) return;

        // The previous subscription is dropped first so the static field never loses track of a
        // stream that is still live.
        cancelRequest();

        final JSONObject params = new JSONObject(1);

        params.put(PushRegistrar.deviceIdKey, PushRegistrar.deviceId);

        UserInfoTab userInfoTab = UserSession.INSTANCE.currentUserTab();

        if (userInfoTab != null) {
            new StringBuilder().append("accessToken = ").append(userInfoTab.getAccessToken());
        }

        // A new RetryWithCount for each call gives each refresh its own count, so two re-sends are
        // allowed per refresh and are not shared across calls.
        disposable = createObservable(ApiConfig.UserInfoHolder.getInstance().getPushAlipushBindUrl(), params)
                .retryWhen(new RetryWithCount(2, params))
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.getScheduler())
                .subscribeOn(IoScheduler.getScheduler())
                .subscribe((result) -> handleResult(result), (e) -> handleError(e));
    }


    /**
     * Disposing here does not stop a post already subscribed inside postJson. If the field already
     * holds a disposed stream, it stays set, but this check skips it the next time.
     */
    public static void cancelRequest(){
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    //region ***************** 辅助函数 *****************


    @SuppressLint("CheckResult")
    public static void postJson(String url, JSONObject jsonBodyReq, ResponseCallback callback) {

        new StringBuilder().append("url: ").append(url).append(", params : ").append(jsonBodyReq.toJSONString());

        // The subscription is not kept, so this post runs to completion. Once the emitter is
        // disposed, EmitterCallback reroutes an error and drops a value.
        ApiServiceProvider.INSTANCE.createFlipApi().postUrlForResult(url, RequestHelper.INSTANCE.toJsonRequestBody(jsonBodyReq))
                .subscribeOn(SchedulerProvider.getScheduler())
                .subscribe((response) -> handleResponse(callback, response),
                        (e) -> handleResponseError(callback, e));
    }

    /**
     * Observable.create defers the post until subscription, so each subscriber, including every
     * resubscribe made by retryWhen, sends a fresh request.
     */
    public static Observable<String> createObservable(String url, JSONObject params) {

        return Observable.create((emitter) -> postJsonToEmitter(url, params, emitter));
    }

    public static void handleResult(Result result) throws Exception {

        int status = result.status;
    }

    /**
     * Errors from the bind stream, including the one passed on after retries run out, are only
     * logged.
     */
    public static void handleError(Throwable throwable) throws Exception {

        ErrorLogger.error(throwable);
    }

    /**
     * The raw body goes to onSuccess when the parsed status equals the Result's ok value;
     * otherwise the Result's message goes to onError.
     */
    public static void handleResponse(ResponseCallback callback, JsonObject response) throws Exception {

        try {

            String responseBodyString = response.toString();

            if (TextUtils.isEmpty(responseBodyString)) {
                callback.onError(null, new Throwable("response.body() 为空~~"));
                return;
            }

            new StringBuilder().append("responseBodyString: ").append(responseBodyString);

            if (TextUtils.isEmpty(responseBodyString)) {
                callback.onError(null, new Throwable("responseBody.string() 为空~ "));
                return;
            }

            // The parsed Result is only used to read status and message; callers receive the
            // unparsed string, not this object.
            Result result = JsonUtils.fromJson(responseBodyString, Result.class);

            if (result.status == result.ok)
                callback.onSuccess(null, responseBodyString);
            else {
                callback.onError(null, new Throwable(result.message));
            }
        } catch (Exception e) {
            // Any exception here, such as one thrown at toString by a null response or by a failed
            // parse, is passed on with its message only; its type and stack appear only in the
            // printed trace.
            callback.onError(null, new Throwable(e.getMessage()));
            e.printStackTrace();
        }

    }

    /**
     * Network failures reach the callback re-wrapped as a plain Throwable that carries just the
     * message.
     */
    public static void handleResponseError(ResponseCallback callback, Throwable e) throws Exception {

        callback.onError(null, new Throwable(e.getMessage()));
        e.printStackTrace();
    }

    /**
     * Links the emitter to postJson so that handleResponse's outcome becomes the stream's value or
     * error.
     */
    public static void postJsonToEmitter(String url, JSONObject jsonBodyReq, ObservableEmitter e) throws Exception {

        postJson(url, jsonBodyReq, new EmitterCallback(e));
    }

    /**
     * RetryWithCount uses this to build the re-sent bind request with the same params.
     */
    public static Observable createRequestObservable(String url, JSONObject params) {

        return createObservable(url, params);
    }


    // Re-sends the bind request on error while the retry count stays within maxRetries.
    public static class RetryWithCount implements Function<Observable<Throwable>, ObservableSource<?>> {

        /**
         * Number of re-sends allowed before an error is passed through.
         */
        public int maxRetries;

        /**
         * Counts the errors seen by this instance and is never reset, so an instance must not be
         * reused across refreshes.
         */
        public int retryCount = 0;

        public JSONObject params;

        public RetryWithCount(int maxRetries, JSONObject params) {
            this.maxRetries = maxRetries;
            this.params = params;
        }

        @Override
        public ObservableSource<?> apply(Observable<Throwable> throwableApiObservable) throws Exception {

            // Each error raises the count in retryRequest. With maxRetries 2, the first two errors
            // re-send and the third is passed through.
            return throwableApiObservable.flatMap(RetryWithCount.this::retryRequest);
        }


        private ObservableSource retryRequest(Throwable throwable) throws Exception {

            if (++retryCount > maxRetries) return Observable.error(throwable);

            return createRequestObservable(ApiConfig.UserInfoHolder.getInstance().getPushAlipushBindUrl(), params);
        }

    }

    /**
     * Passes null for both the call and the response, so the callback must not read either one.
     */
    public static void notifyResult(Callback callback, Result result) throws Exception {

        if (result.status == result.ok) {

            callback.onResponse(null, null);

        } else {

            callback.onFailure(null, null);
        }

    }

    /**
     * The callback gets null instead of the Throwable, so the error's details reach only the log.
     */
    public static void notifyError(Callback callback, Throwable throwable) throws Exception {

        callback.onFailure(null, null);

        ErrorLogger.error(throwable);
    }

    /**
     * Acknowledges a push message by posting its id; it has no retry, and its subscription is not
     * stored, so cancelRequest cannot stop it.
     */
    @SuppressLint("CheckResult")
    public static void ackPushMessage(String pushMsgId, Callback callback) {

        JSONObject jsonBodyReq = new JSONObject();

        jsonBodyReq.put("pushMsgId", pushMsgId);

        createObservable(ApiConfig.UserInfoHolder.getInstance().getDubWorkCommentPageUrl(), jsonBodyReq)
                .compose(FRxCompose.JsonString())
                .observeOn(SchedulerProvider.getScheduler())
                .subscribeOn(IoScheduler.getScheduler())
                .subscribe((result) -> notifyResult(callback, result), (e) -> notifyError(callback, e));
    }
}
