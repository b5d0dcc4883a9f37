/*
 * Gives a Result whose datas is the raw text of the response's datas field, left unparsed. The
 * other fields are copied from parsing the whole response as a plain Result. No element class is
 * needed, so FRxCompose builds it with no argument.
 */
package com.zalravia.common.http.observable;

import com.zalravia.common.bean.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.SchedulerProvider;

public class JsonStringParesTransformer implements ObservableTransformer<String, Result<String>> {

    @Override
    public ObservableSource<Result<String>> apply(Observable<String> apiObservable) {
        return apiObservable.compose(new NetWorkTransformer<>())
                .subscribeOn(IoScheduler.io())
                .flatMap(response -> {
                    // Unlike the object and list variants, an empty or missing datas is kept as it
                    // is, with no default text put in its place.
                    String datas = JsonUtils.getString(JsonUtils.parseJsonObject(response), "datas");
                    Result<String> result = JsonUtils.fromJson(response, Result.class);
                    // A field added to Result must also be copied here, or it will be missing from
                    // the returned Result.
                    Result<String> datas2 = new Result<>();
                    datas2.accessToken = result.accessToken;
                    datas2.message = result.message;
                    datas2.ok = result.ok;
                    datas2.sign = result.sign;
                    datas2.status = result.status;
                    datas2.timestamp = result.timestamp;
                    datas2.datas = datas;
                    return Observable.just(datas2);
                })
                .observeOn(SchedulerProvider.mainThread());
    }

}
