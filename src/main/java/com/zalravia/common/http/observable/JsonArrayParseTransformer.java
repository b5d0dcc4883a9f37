/*
 * Builds each Result in two parses. The datas text alone is parsed into the typed list. The whole
 * response is parsed again as a plain Result, and its envelope fields are copied over. The stream
 * first passes through NetWorkTransformer, so the strings that reach the flatMap have already been
 * mapped to text by its toString step.
 */
package com.zalravia.common.http.observable;

import android.text.TextUtils;

import com.zalravia.common.bean.ParameterTypeImpl;
import com.zalravia.common.bean.Result;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import unnamed.SchedulerProvider;

/**
 *des:
 *用来解析JSON格式的数据集合。它使用泛型 T 来表示任何类型的对象，并通过构造函数传递一个Class类型参数来指定解析的类型。在 apply 方法中，它会接收一个 Observable<String> 类型参数，然后使用 compose 操作符将其转换为另一个 Observable<Result<List<T>>>。在转换过程中，它会将接收到的 JSON 数据字符串转换成 List<T> 类型的集合，并将其放入一个 Result 对象中。最后，它返回一个新的 Observable，并设置在主线程上执行。
 */
public class JsonArrayParseTransformer<T> implements ObservableTransformer<String, Result<List<T>>> {

    private final Class<T> zClass;

    public JsonArrayParseTransformer(Class<T> zClass) {
        this.zClass = zClass;
    }

    @Override
    public ObservableSource<Result<List<T>>> apply(Observable<String> apiObservable) {

        return apiObservable.compose(new NetWorkTransformer<>())
                .subscribeOn(IoScheduler.io())
                .flatMap((String response) -> {
                    // TextUtils.isEmpty is true for both null and empty text, so a missing or
                    // empty datas becomes "[]" and the list parse gets an empty array instead of
                    // no input.
                    String datas = JsonUtils.getString(JsonUtils.parseJsonObject(response), "datas");
                    // The raw List class and zClass are passed together because erasure hides T at
                    // runtime, and the parser needs the element class to build T items.
                    List<T> tList = JsonUtils.fromJsonType(TextUtils.isEmpty(datas) ? "[]" : datas,
                            new ParameterTypeImpl(List.class, new Type[]{zClass}));
                    // This second parse is used only for its envelope fields; its own datas is
                    // ignored in favour of the typed list.
                    Result result = JsonUtils.fromJson(response, Result.class);
                    // The new Result is filled field by field, so any field added to Result must
                    // also be copied here or it will be lost.
                    Result<List<T>> datas2 = new Result<>();
                    datas2.accessToken = result.accessToken;
                    datas2.message = result.message;
                    datas2.ok = result.ok;
                    datas2.sign = result.sign;
                    datas2.status = result.status;
                    datas2.timestamp = result.timestamp;
                    datas2.datas = tList;
                    // Observable.just emits this one Result and completes, so each response string
                    // yields exactly one item.
                    return Observable.just(datas2);
                })
                .observeOn(SchedulerProvider.mainThread());
    }
}
