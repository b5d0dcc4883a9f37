/*
 * The shared instance from instance() covers the plain String-to-String case. The parse
 * transformers create their own generic instances. apply subscribes and unsubscribes on
 * IoScheduler.ioThread, delivers on SchedulerProvider.mainThread, and turns each item into text.
 */
package com.zalravia.common.http.observable;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;
import unnamed.IoScheduler;
import unnamed.SchedulerProvider;

/**
 * des: 切换请求线程，并将结果转换为字符串（null 转为空串）
 */
public class NetWorkTransformer<T> implements ObservableTransformer<T, String> {

    /**
     * The class holds no per-stream fields, so this single instance can serve every stream that
     * asks for it.
     */
    private static final NetWorkTransformer<String> netWork = new NetWorkTransformer<>();

    public static ObservableTransformer<String, String> instance() {
        return netWork;
    }

    @Override
    public ObservableSource<String> apply(Observable<T> apiObservable) {
        return apiObservable
                .subscribeOn(IoScheduler.ioThread())
                .observeOn(SchedulerProvider.mainThread())
                .unsubscribeOn(IoScheduler.ioThread())
                .map(response -> {
                    // A non-null item becomes text through its own toString; the null branch
                    // returns "" instead.
                    if (response != null) {
                        return response.toString();
                    }
                    return "";
                });
    }
}
