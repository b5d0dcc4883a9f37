package unnamed;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Outcome of one API request. The request helpers call onResponse and onSuccess with the body
 * text, or onFailure and onError with the cause; each caller overrides the ones it needs.
 */
public interface ResponseCallback {

    default void onResponse(Call<ResponseBody> call, String json) {
    }

    default void onSuccess(Call<ResponseBody> call, String json) {
    }

    default void onFailure(Call<ResponseBody> call, Throwable throwable) {
    }

    default void onError(Call<ResponseBody> call, Throwable throwable) {
    }
}
