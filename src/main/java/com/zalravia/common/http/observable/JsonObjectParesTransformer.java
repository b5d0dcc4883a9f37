/*
 * Turns each response string into a Result whose datas is a single object of the class given at
 * construction. The datas text is parsed on its own into that class. The envelope fields come from
 * a second parse of the whole response as a plain Result. The input first passes through
 * NetWorkTransformer, like the list and string variants.
 */
package com.zalravia.common.http.observable;

import android.text.TextUtils;

import com.zalravia.common.bean.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.SchedulerProvider;

public class JsonObjectParesTransformer<T> implements ObservableTransformer<String, Result<T>> {

    private final Class<T> zClass;

    public JsonObjectParesTransformer(Class<T> zClass) {
        this.zClass = zClass;
    }

    @Override
    public ObservableSource<Result<T>> apply(Observable<String> apiObservable) {
        return apiObservable.compose(new NetWorkTransformer<>())
                .subscribeOn(IoScheduler.io())
                .flatMap(response -> {
                    String datas = JsonUtils.getString(JsonUtils.parseJsonObject(response), "datas");
                    // A missing or empty datas is replaced by "{}", so the parser gets an empty
                    // JSON object instead of empty text.
                    T tList = JsonUtils.fromJson((TextUtils.isEmpty(datas) ? "{}" : datas), zClass);
                    // This parse supplies only the envelope fields copied below; its untyped datas
                    // is discarded.
                    Result<Object> result = JsonUtils.fromJson(response, Result.class);
                    // A field added to Result must also be copied here, or the returned Result
                    // will leave it unset.
                    Result<T> datas2 = new Result<>();
                    datas2.accessToken = result.accessToken;
                    datas2.message = result.message;
                    datas2.ok = result.ok;
                    datas2.sign = result.sign;
                    datas2.status = result.status;
                    datas2.timestamp = result.timestamp;
                    datas2.datas = tList;
                    return Observable.just(datas2);
                })
                .observeOn(SchedulerProvider.mainThread());
    }
}
