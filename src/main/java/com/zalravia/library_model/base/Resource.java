/*
 * Wraps the outcome of a request as one of four states (loading, success, failure, error) together
 * with its data, message or Throwable. The static factories choose the state and fill the matching
 * field. handler later routes the held value to the matching OnHandleCallback method, then calls
 * onCompleted unless the state is still loading.
 */
package com.zalravia.library_model.base;

public class Resource<T> {

    public T data;//请求数据 不为空请求成功
    private int state;//请求状态
    private Throwable error;//错误异常不为空请求失败
    private String errorMsg;//错误信息请求失败

    private static final int SUCCESS = 1;//请求成功
    private static final int FAIL = 2;//请求失败
    private static final int ERROR = 3;//请求异常
    private static final int LOADING = 0;//加载中

    /**
     * errorMsg also carries the progress text when state is LOADING, since loading() stores its
     * message here.
     */
    public Resource(int state, T data, String errorMsg) {
        this.state = state;
        this.data = data;
        this.errorMsg = errorMsg;
    }

    public Resource(int state, Throwable error) {
        this.state = state;
        this.error = error;
    }

    /**
     * A null response yields ERROR with no Throwable, so a later handler call passes null to
     * onError.
     */
    public static <T> Resource<T> response(CommonResponse<T> response) {
        if (null == response) {
            return new Resource<>(ERROR, null, null);
        }
        if (response.isSuccess()) {
            return new Resource<>(SUCCESS, response.getDatas(), null);
        } else {
            return new Resource<>(FAIL, null, response.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Resource<T> success(T data) {
        return new Resource(SUCCESS, data, null);
    }

    public static <T> Resource<T> failure(String errorMsg) {
        return new Resource<>(FAIL, null, errorMsg);
    }

    public static <T> Resource<T> loading(String msg) {
        return new Resource<>(LOADING, null, msg);
    }

    public static <T> Resource<T> error(Throwable e) {
        return new Resource<>(ERROR, e);
    }

    public static <T> Resource<T> error(String msg) {
        return new Resource<>(ERROR, new Throwable(msg));
    }

    public void handler(OnHandleCallback<T> callback) {
        switch (state) {
            case SUCCESS:
                callback.onSuccess(data);
                break;
            case FAIL:
                callback.onFailure(errorMsg);
                break;
            case ERROR:
                callback.onError(error);
                break;
            case LOADING:
                callback.onLoading(errorMsg);
                break;
        }
        // Any state other than LOADING ends with onCompleted, even an int outside 0 to 3 that
        // matched no case above.
        if (state != LOADING) {
            callback.onCompleted();
        }
    }

    public interface OnHandleCallback<T> {

        void onSuccess(T data);

        void onFailure(String errorMsg);

        void onError(Throwable e);

        void onLoading(String msg);

        void onCompleted();

    }

}
