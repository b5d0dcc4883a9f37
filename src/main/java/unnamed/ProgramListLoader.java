/*
 * Fetches the program items for many file names in one GET request: the names are joined by commas
 * and appended to a fixed address, and any extra pairs are added as query parameters. The single
 * shared instance holds no state. The reply is parsed into a CategoryProgramItemEntity, and the
 * callback receives either the item list or a failure. A cancelled request reaches neither
 * callback method.
 */
package unnamed;

import android.text.TextUtils;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

/** Loads the program items named by a list of file names, in one request. */
public class ProgramListLoader {
    private static final ProgramListLoader instance = new ProgramListLoader();

    public static ProgramListLoader getInstance() {
        return instance;
    }

    /** Told the loaded items, or that the request failed or the server refused it. */
    public interface Callback {
        void onLoaded(List<CategoryProgramItemEntity.DatasBean> list);

        void onFailed();
    }

    /** extraParams, when given, go into the request's query as well. */
    public void loadByFilenames(List<String> filenames, Map<String, String> extraParams, final Callback callback) {
        // For example, names a and b append "a,b" to the address, while an empty list appends
        // nothing.
        RequestParams params = new RequestParams(ApiUrl.getInstance().getProgramItemByFilenamesUrl() + TextUtils.join(",", filenames));
        if (extraParams != null) {
            for (Map.Entry<String, String> e : extraParams.entrySet()) params.addQueryStringParameter(e.getKey(), e.getValue());
        }
        HttpHelper.getInstance().get2(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CategoryProgramItemEntity entity = new JsonParser().fromJson(result, CategoryProgramItemEntity.class);
                // Only status 1001 with a non-null list counts as loaded. An unparsable reply, any
                // other status or missing datas all end in onFailed.
                if (entity != null && entity.getStatus() == 1001 && entity.getDatas() != null) {
                    callback.onLoaded(entity.getDatas());
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
