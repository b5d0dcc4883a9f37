/*
 * Static factories that choose how a response-string stream is handled: normal() hands back one
 * shared NetWorkTransformer, while each Json factory builds a new parser bound to the class it is
 * given.
 */
package com.zalravia.common.http.observable;

import io.reactivex.ObservableTransformer;

/**
 * des: 封装一些常用的ApiTransformer
 */
public class FRxCompose {

    /**
     * 正常，不做解析
     */
    public static ObservableTransformer<String, String> normal() {
        // Every call returns the same static instance, so callers must not expect a new object per
        // stream.
        return NetWorkTransformer.instance();
    }

    /**
     * Json解析
     *
     * @param zClass 泛型
     */
    public static <T> JsonObjectParesTransformer<T> JsonObject(Class<T> zClass) {
        return new JsonObjectParesTransformer<>(zClass);
    }

    /**
     * JsonArray解析
     *
     * @param zClass 泛型
     */
    public static <T> JsonArrayParseTransformer<T> JsonArray(Class<T> zClass) {
        return new JsonArrayParseTransformer<>(zClass);
    }

    /**
     * JsonString解析
     */
    public static JsonStringParesTransformer JsonString() {
        return new JsonStringParesTransformer();
    }
}
