/*
 * Logs every outcome of an xUtils request: cancel and error messages go to the error log,
 * successful results are serialized with fastjson into the debug log, and finishing does nothing.
 */
package unnamed;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

public class LoggingCallback<T> implements Callback.CommonCallback<T> {
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        MutedLog.INSTANCE.error("XUtilCallback-onCancelled");
    }

    @Override
    public void onError(Throwable err, boolean isOnCallback) {
        MutedLog.INSTANCE.error("XUtilCallbackError:" + err.getMessage());
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSuccess(T data) {
        MutedLog.INSTANCE.debug("XUtilCallback:" + JSON.toJSONString(data));
    }
}
