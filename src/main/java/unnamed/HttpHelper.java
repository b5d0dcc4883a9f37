/*
 * Sends xUtils GET and POST requests that are signed first: each get/post method runs its params
 * through signRequest, which rewrites the URI, signs the body and adds headers, then passes the
 * params and callback to x.http() and returns the Cancelable. The method string only labels the
 * debug log.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpHelper {
    public static HttpHelper instance;

    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }

        return instance;
    }

    public Callback.Cancelable get2(RequestParams param, Callback.CommonCallback callback) {
        param = signRequest(param, "Get");
        return x.http().get(param, callback);
    }

    public Callback.Cancelable get3(RequestParams param, LoggingCallback callback) {
        param = signRequest(param, "Get");
        return x.http().get(param, callback);
    }

    public Callback.Cancelable post2(RequestParams param, Callback.CommonCallback callback) {
        param = signRequest(param, "Post");
        return x.http().post(param, callback);
    }

    public Callback.Cancelable post3(RequestParams param, LoggingCallback callback) {
        param = signRequest(param, "Post");
        return x.http().post(param, callback);
    }

    /**
     * If a step inside the try throws, the stack trace is printed and the same params are returned
     * with whatever headers were already added.
     */
    public final RequestParams signRequest(RequestParams param, String method) {
        // Responses may be cached for 3000 ms, and a failed request is not retried.
        param.setCacheMaxAge(1000 * 3L);
        param.setMaxRetryCount(0);
        param.setUri(ApiServiceProvider.INSTANCE.toLocalUrl(param.getUri()));

        try {
            JSONObject body = new JSONObject();
            List<KeyValue> postList = param.getBodyParams();
            // Body params are copied into a JSON object so that the signature covers their JSON
            // text; a repeated key keeps only its last value.
            for (KeyValue kv : postList) {
                body.put(kv.key, kv.value);
            }
            // the same timestamp goes into the signature and the headers
            String timestamp = "" + System.currentTimeMillis();
            // The signed text is the sub-app key, then the body JSON, then the timestamp, joined
            // with no separators.
            Map<String, Object> headers = RequestHelper.INSTANCE.buildHeaders(
                    CryptoUtil.INSTANCE.sign(ApiServiceProvider.INSTANCE.getSubAppKey() + body.toJSONString() + timestamp, true),
                    timestamp,
                    "application/json",
                    true
            );
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                param.addHeader(entry.getKey(), entry.getValue() + "");
            }

            String queryStringStr = new Gson().toJson(param.getQueryStringParams());
            String headersStr = new Gson().toJson(param.getHeaders());
            String bodyStr = new Gson().toJson(param.getBodyParams());

            MutedLog.INSTANCE.debug("请求方式：" + method + "\nUrl：" + param.getUri() + "\nHeaders：" + headersStr + "\nQueryString：" + queryStringStr + "\nBodyParams：" + bodyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }
}
