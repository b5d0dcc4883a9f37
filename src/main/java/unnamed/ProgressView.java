/*
 * Contract for a view that shows or hides loading, reports errors, messages and toasts, and
 * handles a CommonResponse.
 */
package unnamed;

import com.zalravia.common.bean.CommonResponse;

public interface ProgressView {
    void showLoading();

    void hideLoading();

    Boolean isShowing();

    void showError(int errorCode, String errorTip);

    void showMessage(String message);

     Boolean handleResponse(CommonResponse commonResponse, boolean isIgnoreFail);
    void showToast(String toast);
}
