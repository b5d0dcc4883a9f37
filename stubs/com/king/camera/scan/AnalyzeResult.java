// Stand-in for ZXingLite's AnalyzeResult (not served): one thing the scanner recognised.
package com.king.camera.scan;

public class AnalyzeResult<T> {
    private final T result;

    public AnalyzeResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
